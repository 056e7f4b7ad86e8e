/*
 * Keeps the paging state for a result list shown in a JSF page: page size, total records, current
 * page and the offset of the first record of that page. inicializar is called with the record
 * count to set the number of pages and to build two select lists, one of page numbers and one of
 * record ranges. The navigation methods move the current page, recompute the offset and then ask
 * the GenericBean to run its search again, which can read getFirstReg and getRegistrosPagina for
 * the next query.
 */
package br.jus.trt13.geradorsql.util;

import br.jus.trt13.geradorsql.bean.GenericBean;

import java.util.ArrayList;
import java.util.List;

import javax.faces.event.PhaseId;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

public class Paginador {
	
	/**
	 * Page size, used both for the page count and for the first-record offset.
	 */
	private int registrosPagina;
	private String regPag;
	/**
	 * Offset of the first record of the current page; 0-based when set by inicializar(int) or
	 * calculaRegInicial.
	 */
	private int firstReg;
	private int totalRegistros;
	private int totalPaginas;
	/**
	 * Current page, counted from 1.
	 */
	private int paginaAtual;
	private List<SelectItem> listaPaginas;
	private List<SelectItem> listaRegistros;
	private GenericBean bean;
		
	public Paginador(GenericBean bean) {
		this.bean = bean;
		registrosPagina = 25;
		regPag = "25";
	}
	
	public Paginador(GenericBean bean, int registrosPorPagina) {
		this.bean = bean;
		regPag = String.valueOf(registrosPorPagina);
		registrosPagina = registrosPorPagina;
	}
	
	public Paginador(int registrosPorPagina) {
		regPag = String.valueOf(registrosPorPagina);
		registrosPagina = registrosPorPagina;
	}
	
	public void inicializar(int totalRegistros){
		this.totalRegistros = totalRegistros;
		this.firstReg = 0;
		// The int division runs before the float conversion, so Math.round changes nothing and any
		// remainder adds one partial page: 53 records at 25 per page give 2 + 1 = 3 pages, and 50
		// records give 2.
		float mediaPag = (totalRegistros / this.registrosPagina);
		this.totalPaginas = Math.round(mediaPag) + (totalRegistros % this.registrosPagina == 0 ? 0 : 1 ); 		
		this.paginaAtual = 1;		
		montarPaginas();
		montarRegistros();
	}
	
	public void inicializar(int totalRegistros, int paginaAtual){
		this.totalRegistros = totalRegistros;
		// This overload stores a 1-based position: page 3 at 25 per page gives (3 - 1) * 25 + 1 =
		// 51.
		this.firstReg = (paginaAtual == 1 ? 1 : (paginaAtual -1) * this.registrosPagina + 1);
		float mediaPag = (totalRegistros / this.registrosPagina);
		this.totalPaginas = Math.round(mediaPag) + (totalRegistros % this.registrosPagina == 0 ? 0 : 1 ); 		
		this.paginaAtual = paginaAtual;		
		montarPaginas();
		montarRegistros();
	}
	
	/**
	 * One item per page, with the page number as a string for its value, so the chosen item can be
	 * fed to setPagAtual.
	 */
	private void montarPaginas(){
		listaPaginas = new ArrayList<SelectItem>();
		for(int i = 1; i <= this.totalPaginas; i++){			
			this.listaPaginas.add(new SelectItem(String.valueOf(i), "Pagina " +  i + " de " + this.totalPaginas));
		}
	}
	
	private void montarRegistros(){
		listaRegistros = new ArrayList<SelectItem>();
		int first = 0;
		String label = "";
		for(int i = 1; i <= this.totalPaginas; i++){
			// first is the 0-based offset of page i; the last page is cut at the record total, so
			// with 53 records and 25 per page page 3 reads "Registros 51 - 53 de 53".
			first = i * this.registrosPagina - this.registrosPagina;
			if(first + this.registrosPagina > this.totalRegistros){
				label = "Registros " + (first + 1)+ " - " + (this.totalRegistros) +
				" de " + this.totalRegistros;
			}else{
				label = "Registros " + (first + 1)+ " - " + (first + this.registrosPagina) +
				" de " + this.totalRegistros;
			}
			listaRegistros.add(new SelectItem(String.valueOf(i), label));
		}
	}

	public int getFirstReg() {
		return firstReg;
	}

	public void setFirstReg(int first) {
		this.firstReg = first;
	}

	public int getRegistrosPagina() {
		return this.registrosPagina;
	}

	public void setRegistrosPagina(int registrosPagina)
	{
		this.registrosPagina = registrosPagina;
	}

	public void setRegPag(String regPag)
	{
		if(regPag != null){
			this.regPag = regPag;
			if(regPag.equalsIgnoreCase("Todos")){
				setRegistrosPagina(Math.max(totalRegistros, 1));
			}else{
				setRegistrosPagina(Integer.parseInt(regPag));
			}
		}
	}

	public String getRegPag()
	{
		return this.regPag;
	}

	public int getTotalRegistros() {
		return totalRegistros;
	}
	
	/**
	 * setPaginaAtual ignores a page outside 1..totalPaginas, so on the last page goNext repeats
	 * the same search instead of failing.
	 */
	public String goNext()	{
		setPaginaAtual(getPaginaAtual() + 1);
		return pesquisar(false);
	}

	public String goPrevious()	{
		setPaginaAtual(getPaginaAtual() - 1);
		return pesquisar(false);
	}
	
	public String goFirst()	{
		setPaginaAtual(1);
		return pesquisar(false);
	}

	public String goLast()	{
		setPaginaAtual(totalPaginas);
		return pesquisar(false);
	}
	
	/**
	 * Uses the page already stored, for example by setPagAtual from the page list; a null outcome
	 * keeps JSF on the same view.
	 */
	public String goPage()	{
		if(this.paginaAtual >= 1 && this.paginaAtual <= totalPaginas){
			setPaginaAtual(paginaAtual);
			return pesquisar(false);
		}else{
			return null;
		}
	}
	
	/**
	 * Navigation passes false; only a page-size change passes true. A bean is needed here, so the
	 * constructor without one suits only code that never navigates.
	 */
	private String pesquisar(boolean reset){
		return this.bean.pesquisar(reset);
	}

	/**
	 * True while a later page exists; with zero records totalPaginas is 0 and this is false.
	 */
	public boolean isHasNext()	{
		if (paginaAtual <= totalPaginas - 1){
			return true;
		}
		return false;
	}

	public boolean isHasPrevious() {
		if (paginaAtual > 1){
			return true;
		}
		return false;
	}

	public boolean isHasFirst() {
		return isHasPrevious();
	}

	public boolean isHasLast() {
		return isHasNext();
	}
	
    /**
     * A value equal to the current page is also skipped, so the offset is recomputed only on a
     * real change.
     */
    public void setPaginaAtual(int paginaAtual) {
    	// Verifica se o parametro passado não é maior ou menor que o total de paginas
    	// garantindo que não vai acessar uma página que vai gerar erro ou varra todas
    	// até a ultima página.
		if(paginaAtual != this.paginaAtual && paginaAtual >= 1 && paginaAtual <= totalPaginas){
			this.paginaAtual = (paginaAtual <= 0 ? 1 : paginaAtual);
			calculaRegInicial();
		}
	}
    
    /**
     * Text that is not a number is ignored and the page stays as it was.
     */
    public void setPagAtual(String paginaAtual) {
    	try {
    		int pag = Integer.parseInt(paginaAtual);     	
    		setPaginaAtual(pag);
		} catch (NumberFormatException e) {
		}
	}

	public String getPagAtual() {
		return String.valueOf(this.paginaAtual);
	}
    
	public int getPaginaAtual() {
		return this.paginaAtual;
	}
	
	/**
	 * Page 3 at 25 per page gives 3 * 25 - 25 = 50, the 0-based offset of record 51.
	 */
	public int calculaRegInicial(){
		firstReg = (this.paginaAtual * this.registrosPagina  - getRegistrosPagina());
		return firstReg;
	}

	public int getTotalPaginas() {
		return totalPaginas;
	}

	public List<SelectItem> getListaPaginas() {
		return listaPaginas;
	}
	
	/**
	 * The value-change event is re-queued for UPDATE_MODEL_VALUES so that setRegPag has already
	 * stored the new size; the search then restarts at page 1 with reset set to true.
	 */
	public void atualizarRegistrosPagina(ValueChangeEvent event){
		PhaseId phaseId = event.getPhaseId();
		// Faz a pesquisa apenas na fase UPDATE_MODEL_VALUES; em ANY_PHASE reenfileira o evento
		if (phaseId.equals(PhaseId.UPDATE_MODEL_VALUES)) {
			setPaginaAtual(1);
			pesquisar(true);
		}
		if(phaseId.equals(PhaseId.ANY_PHASE)){
			event.setPhaseId(PhaseId.UPDATE_MODEL_VALUES);
			event.queue();
		}			
	}
	
	/**
	 * Same phase handling as atualizarRegistrosPagina, so goPage sees the page number that
	 * setPagAtual has already stored.
	 */
	public void atualizarPaginaAtual(ValueChangeEvent event){
		PhaseId phaseId = event.getPhaseId();
		// Faz a pesquisa apenas na fase UPDATE_MODEL_VALUES; em ANY_PHASE reenfileira o evento
		if (phaseId.equals(PhaseId.UPDATE_MODEL_VALUES)) {
			goPage();
		}
		if(phaseId.equals(PhaseId.ANY_PHASE)){
			event.setPhaseId(PhaseId.UPDATE_MODEL_VALUES);
			event.queue();
		}			
	}

	public List<SelectItem> getListaRegistros() {
		return listaRegistros;
	}

	public void setListaRegistros(List<SelectItem> listaRegistros) {
		this.listaRegistros = listaRegistros;
	}	
}
