/*
 * Links a perfil, by id and name, with a consulta, by id and name. Instances are built empty for
 * setters or from four untyped values.
 */
package br.jus.trt13.geradorsql.modelo;

public class Permissao {

    private Integer idPerfil;
    private Integer idConsulta;
    private String nmPerfil;
    private String nmConsulta;

    public Permissao() {
    }

    /**
     * Each id is converted through its string form, so Long 5 and String "5" both become Integer
     * 5. A value such as "5.0" or "abc" throws NumberFormatException. Null stays null. The third
     * argument is nmConsulta and the fourth nmPerfil.
     */
    public Permissao(final Object idPerfil, final Object idConsulta, final Object nmConsulta, final Object nmPerfil) {
        this.idPerfil = idPerfil != null ?  Integer.valueOf(String.valueOf(idPerfil)) : null;
        this.idConsulta = idConsulta != null ? Integer.valueOf(String.valueOf(idConsulta)) : null;
        this.nmConsulta = nmConsulta != null ? String.valueOf(nmConsulta) : null;
        this.nmPerfil = nmPerfil != null ? String.valueOf(nmPerfil) : null;
    }

    public Integer getIdPerfil() {
        return idPerfil;
    }

    public void setIdPerfil(Integer idPerfil) {
        this.idPerfil = idPerfil;
    }

    public Integer getIdConsulta() {
        return idConsulta;
    }

    public void setIdConsulta(Integer idConsulta) {
        this.idConsulta = idConsulta;
    }

    public String getNmConsulta() {
        return nmConsulta;
    }

    public void setNmConsulta(String nmConsulta) {
        this.nmConsulta = nmConsulta;
    }

    public String getNmPerfil() {
        return nmPerfil;
    }

    public void setNmPerfil(String nmPerfil) {
        this.nmPerfil = nmPerfil;
    }
}
