-- Meta tabelas do gerador de consultas (PostgreSQL) e os primeiros registros que o sistema precisa.
-- Pode ser executado de novo: só cria o que falta.

CREATE TABLE IF NOT EXISTS gsql_consulta (
	ID integer PRIMARY KEY,
	NM_TITULO varchar(200) NOT NULL,
	DS_SQL text NOT NULL,
	NM_WIDTH_TABELA varchar(20),
	DS_COLUMN_CLASSES varchar(500),
	DS_COLUMN_WIDTHS varchar(500),
	NM_IMG_LINK varchar(200),
	DS_MENU varchar(200),
	NM_DATASOURCE varchar(100),
	DS_GLOSSARIO text,
	NM_SUBTITULO varchar(200),
	NM_BD varchar(20),
	NU_REGISTROS_PAGINA integer
);

CREATE TABLE IF NOT EXISTS gsql_subconsulta (
	ID integer PRIMARY KEY,
	ID_CONSULTA integer NOT NULL,
	DS_SQL text NOT NULL,
	NM_WIDTH_TABELA varchar(20),
	DS_COLUMN_CLASSES varchar(500),
	DS_COLUMN_WIDTHS varchar(500),
	NM_IMG_LINK varchar(200),
	NM_SUBTITULO varchar(200),
	NM_DATASOURCE varchar(100),
	FL_LAYOUT varchar(1)
);

CREATE TABLE IF NOT EXISTS gsql_parametro (
	ID integer PRIMARY KEY,
	NM_PARAMETRO varchar(100) NOT NULL,
	NM_TIPO_RETORNO varchar(20),
	DS_PREENCHIMENTO_COMBO text,
	NM_COMPONENTE varchar(20),
	NM_LABEL varchar(100),
	FL_NULLABLE varchar(1),
	NM_MASCARA varchar(20)
);

CREATE TABLE IF NOT EXISTS gsql_configuracao (
	ID integer PRIMARY KEY,
	NM_CELL_PADDING varchar(10),
	NM_CELL_SPACING varchar(10),
	NM_TITULO_SISTEMA varchar(200),
	NM_SIZE_TEXT_BOX integer,
	NM_SUBTITULO_SISTEMA varchar(200),
	ID_PERFIL_ADMINISTRADOR integer,
	FL_TIPO_LOGIN varchar(1),
	NM_SUFIXO_EMAIL varchar(100),
	NM_COR_SISTEMA varchar(20)
);

CREATE TABLE IF NOT EXISTS gsql_permissao (
	ID_PERFIL integer NOT NULL,
	ID_CONSULTA integer NOT NULL,
	PRIMARY KEY (ID_PERFIL, ID_CONSULTA)
);

CREATE TABLE IF NOT EXISTS gsql_usuario (
	ID integer PRIMARY KEY,
	NM_NOME varchar(200) NOT NULL,
	NU_MATRICULA varchar(20),
	NM_EMAIL varchar(200),
	ID_SETOR integer,
	ID_PERFIL integer,
	NU_CPF varchar(11),
	NM_SENHA varchar(32)
);

CREATE TABLE IF NOT EXISTS gsql_perfil (
	ID integer PRIMARY KEY,
	NM_NOME varchar(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS gsql_setor (
	ID integer PRIMARY KEY,
	NM_NOME varchar(100) NOT NULL
);

INSERT INTO gsql_perfil (ID, NM_NOME) VALUES (1, 'ADMINISTRADOR') ON CONFLICT DO NOTHING;
INSERT INTO gsql_setor (ID, NM_NOME) VALUES (1, 'SETIC') ON CONFLICT DO NOTHING;
-- login por matrícula (M); o perfil 1 é o administrador
INSERT INTO gsql_configuracao (ID, NM_CELL_PADDING, NM_CELL_SPACING, NM_TITULO_SISTEMA, NM_SIZE_TEXT_BOX,
	NM_SUBTITULO_SISTEMA, ID_PERFIL_ADMINISTRADOR, FL_TIPO_LOGIN, NM_SUFIXO_EMAIL, NM_COR_SISTEMA)
	VALUES (1, '3', '1', 'GERADOR SQL', 20, 'Consultas do Tribunal Exemplo', 1, 'M', '@tribunal.example', 'VERMELHO')
	ON CONFLICT DO NOTHING;
-- administrador: matrícula 100, senha admin123 (gravada como Util.md5 a grava)
INSERT INTO gsql_usuario (ID, NM_NOME, NU_MATRICULA, NM_EMAIL, ID_SETOR, ID_PERFIL, NU_CPF, NM_SENHA)
	VALUES (1, 'ADMINISTRADOR DO SISTEMA', '100', 'admin@tribunal.example', 1, 1, '11144477735', '0192023a7bbd73250516f069df18b500')
	ON CONFLICT DO NOTHING;
