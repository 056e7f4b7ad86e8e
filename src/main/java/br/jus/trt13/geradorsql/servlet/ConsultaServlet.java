/*
 * Renders the page for one stored query chosen from the logged-in user's session bean: it reads
 * the query id, page number and query type from the request, builds the dynamic menu, and then
 * either shows a parameter form or runs the query. When it runs the query, request values are
 * substituted into the SQL text and into per-request copies of its subqueries. The results are
 * rendered as HTML tables through DynamicDAO, with optional paging, and wrapped in a placeholder
 * template. Requests without a logged-in bean have their session invalidated and are sent home,
 * and any uncaught exception sends the user to the error page.
 */
package br.jus.trt13.geradorsql.servlet;

import br.jus.trt13.geradorsql.bean.LoginBean;
import br.jus.trt13.geradorsql.constantes.Constantes;
import br.jus.trt13.geradorsql.dao.DynamicDAO;
import br.jus.trt13.geradorsql.modelo.Consulta;
import br.jus.trt13.geradorsql.modelo.MenuItem;
import br.jus.trt13.geradorsql.modelo.Parametro;
import br.jus.trt13.geradorsql.modelo.Permissao;
import br.jus.trt13.geradorsql.modelo.Subconsulta;
import br.jus.trt13.geradorsql.modelo.SubmenuItem;
import br.jus.trt13.geradorsql.util.Paginador;
import br.jus.trt13.geradorsql.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

import javax.faces.model.SelectItem;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Handles GET and POST the same way. The menu links and both generated forms use GET, so every
 * request enters through doGet and ends up in doPost.
 */
public class ConsultaServlet extends HttpServlet {
	
	private static final long		serialVersionUID		= 1L;
	
	/**
	 * Target of the redirect when no logged-in bean is found in the session.
	 */
	private static final String		PAGINA_HOME				= "index.jsp";
	/**
	 * Target of the redirect when the SQL contains a write keyword, and when doPost catches an
	 * exception.
	 */
	private static final String		PAGINA_ERRO				= "erro.jsf";
	
	/**
	 * Used only to prefix the console log message written when a request fails.
	 */
	private final static String NOME_SISTEMA = "GERADOR SQL";

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Delegating here keeps one code path for links, the parameter form and the paging form,
		// all of which submit with GET.
		doPost(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		// Holds the connection for the main query, and in the form branch also runs the combobox
		// queries. It is closed in the outer finally on every exit path, including the early
		// redirects.
		DynamicDAO consultaDao = new DynamicDAO();
		
		// Reused for each subquery. Its connection is opened and closed inside the subquery loop,
		// so it is not touched by the outer finally.
		DynamicDAO subconsultaDao = new DynamicDAO();

		// Starts as the selected query's SQL text and is then rewritten in place by each parameter
		// substitution before it is counted and executed.
		String sql = null;
		String htmlGerado = null;

		LoginBean loginBean = null;

		try {

			// getBean returns null when the request has no session, so an anonymous request
			// reaches the invalidate-and-redirect path below.
			Object obj = this.getBean("loginBean", request);

			if(obj != null){
				loginBean = (LoginBean)obj;
			}
			
			if(loginBean != null && loginBean.isLogado()){

				Integer id = null;

				Integer paginaAtual = null;
				
				// Both values are parsed in one try. If the id is missing or not numeric, the page
				// number is never parsed and both stay null. A missing page number alone leaves
				// paginaAtual null, which turns paging off further down.
				try{
					id = Integer.parseInt(request.getParameter(Constantes.PARAMETRO_ID_CONSULTA));

					paginaAtual = Integer.parseInt(request.getParameter(Constantes.PARAMETRO_NUMERO_PAGINA));
				}
				catch(Exception ex){}

				Consulta consultaSelecionada = null;
				
				// Linear scan over the queries visible in the bean. It does not stop at the first
				// match, so if ids repeat, the last matching query wins. When nothing matches, the
				// "select a query" message is shown.
				for(Consulta consulta: loginBean.getConsultas()){

					if(id != null && id.equals(consulta.getId())){ 
						consultaSelecionada = consulta;
					}

				}

				// The menu is rebuilt from the bean on every request, so changes to its queries or
				// permissions show on the next page load.
				List<MenuItem> menu = this.gerarEstruturaMenuDinamico(loginBean);
				
				String htmlMenu = this.gerarHtmlMenuDinamico(loginBean, menu);

				StringBuilder htmlCorpo = new StringBuilder();

				if(consultaSelecionada != null){
					
					// The check is a case-insensitive substring search (through toLowerCase) over
					// the whole SQL text, so any occurrence of these words anywhere in the
					// statement sends the user to the error page before a connection is opened.
					if((consultaSelecionada.getSql() != null && consultaSelecionada.getSql().toLowerCase().contains("insert into"))
					|| (consultaSelecionada.getSql() != null && consultaSelecionada.getSql().toLowerCase().contains("delete from"))
					|| (consultaSelecionada.getSql() != null && consultaSelecionada.getSql().toLowerCase().contains("update"))){
						response.sendRedirect(PAGINA_ERRO);
						return;
					}
					
					// Postgres is the default when the query has no database name or an
					// unrecognised one. The chosen type is passed to escaparLiteral and
					// montarTabelaHtml.
					int tipoBD = Constantes.BD_POSTGRES;
					
					if(consultaSelecionada.getBd() != null){
						if(consultaSelecionada.getBd().equalsIgnoreCase("ORACLE")){
							tipoBD = Constantes.BD_ORACLE;
						}
						else if(consultaSelecionada.getBd().equalsIgnoreCase("POSTGRES")){
							tipoBD = Constantes.BD_POSTGRES;
						}
						else if(consultaSelecionada.getBd().equalsIgnoreCase("CACHE")){
							tipoBD = Constantes.BD_CACHE;
						}
						else if(consultaSelecionada.getBd().equalsIgnoreCase("MYSQL")){
							tipoBD = Constantes.BD_MYSQL;
						}
					}

					// Opened before the branch on query type because both branches need it: the
					// form branch runs combobox queries, and the list branch counts rows and
					// builds the table.
					consultaDao.createConnection(consultaSelecionada.getDataSource());

					sql = consultaSelecionada.getSql();

					htmlCorpo.append("<span class='tituloTela'>");
					// The title and the glossary below are appended as stored, without HTML
					// escaping.
					htmlCorpo.append(consultaSelecionada.getTitulo()).append("</span><br/>");

					htmlCorpo.append("<br/>\n\n");

					if(consultaSelecionada.getGlossario() != null){
						htmlCorpo.append("<table width='85%' align='center'><tr><td align='center'><span class='glossario'>");
						htmlCorpo.append(consultaSelecionada.getGlossario());
						htmlCorpo.append("</span></td></tr></table>");
					}

					htmlCorpo.append("<br/><br/>");

					// The two ifs that follow are independent. The form value builds only the
					// form. A null value, the no-parameters value or the list value runs the
					// query. Any other value renders only the title and glossary.
					String tipoConsulta = request.getParameter(Constantes.PARAMETRO_TIPO_CONSULTA);

					/**
					 * A consulta está parametrizada e deve ter seus parâmetros definidos por meio de um formulário 
					 * que será exibido logo abaixo da descrição da consulta.
					 */
					if(tipoConsulta != null && tipoConsulta.equals(String.valueOf(Constantes.TIPO_CONSULTA_PARAMETRIZADA_EXIBIR_FORM))){

						htmlCorpo.append(gerarHtmlConsultaParametrizadaExibirForm(loginBean, sql, consultaDao, consultaSelecionada));
					}
					
					if(tipoConsulta == null 
							|| tipoConsulta.equals(String.valueOf(Constantes.TIPO_CONSULTA_SEM_PARAMETROS))
							|| tipoConsulta.equals(String.valueOf(Constantes.TIPO_CONSULTA_PARAMETRIZADA_EXIBIR_LISTA))){

						// These flags only record problems. Substitution continues, and the check
						// after the parameter loop decides whether any SQL is executed. A bad date
						// takes precedence over a bad number.
						boolean consultaPossuiDataInvalida = false;
						boolean consultaPossuiParametroInvalido = false;

						/** Cópias das subconsultas: os valores desta pesquisa não ficam no SQL guardado na sessão. */
						List<Subconsulta> subconsultas = new ArrayList<Subconsulta>();
						// Only these copies are rewritten and rendered below. When the query has
						// no subqueries the list stays empty.
						if(consultaSelecionada.getSubconsultas() != null){
							for(Subconsulta subconsulta: consultaSelecionada.getSubconsultas()){
								subconsultas.add(subconsulta.clone());
							}
						}

						if(tipoConsulta != null 
								&& tipoConsulta.equals(String.valueOf(Constantes.TIPO_CONSULTA_PARAMETRIZADA_EXIBIR_LISTA))){

							// A parameter is applied only when its name occurs in the SQL and the
							// request carries a value under its URL name. replaceAll treats the
							// name as a regular expression, while quoteReplacement makes any $ or
							// \ in the value literal text.
							for(Parametro parametro : loginBean.getParametros()){
								if(sql.contains(parametro.getNome()) && request.getParameter(parametro.getUrl()) != null){
									if(parametro.getTipo().equals("NUMERO")){
										/** Número */
										String numero = request.getParameter(parametro.getUrl());
										// isNumero also accepts blank and "null", so those go in
										// unquoted. For example, "12.5" replaces the name with
										// 12.5, while "abc" sets the invalid flag and leaves the
										// SQL unchanged for this parameter.
										if(isNumero(numero)){
											sql = sql.replaceAll(parametro.getNome(), Matcher.quoteReplacement(numero));
										}
										else{
											consultaPossuiParametroInvalido = true;
										}
									}
									else if(parametro.getTipo().equals("DATA")){
										/** Data */
										String dt = request.getParameter(parametro.getUrl());
										// Reorders a dash-separated value from year-month-day to
										// day/month/year, so "Y-M-D" becomes "D/M/Y". Tokens after
										// the third are discarded. With fewer than three tokens,
										// or with no dash at all, the value passes through
										// unchanged.
										if(dt != null && dt.contains("-")){
											String ano = null;
											String mes = null;
											String dia = null;
											StringTokenizer st = new StringTokenizer(dt, "-");
											int t = 0;
											while (st.hasMoreTokens()){
												t++;
												if(t == 1){
													ano = st.nextToken();
												}
												else if(t == 2){
													mes = st.nextToken();
												}
												else if(t == 3){
													dia = st.nextToken();
												}
												else{
													/** Descarta partes excedentes. */
													st.nextToken();
												}
											}
											if(ano != null && mes != null && dia != null){
												dt = dia + "/" + mes + "/" + ano;
											}
										}
										// In the main SQL the date is substituted before it is
										// validated. An empty value becomes '' and is not flagged;
										// a non-empty value that fails Util.isDataValida sets the
										// flag, which stops execution.
										sql = sql.replaceAll(parametro.getNome(), Matcher.quoteReplacement("'"+ escaparLiteral(dt, tipoBD) + "'"));
										if(dt != null && !dt.trim().equals("") && !Util.isDataValida(dt)){
											consultaPossuiDataInvalida = true;
										}
									}
									else{
										/** Texto */
										String param = request.getParameter(parametro.getUrl());
										// Text values are quoted after escaparLiteral doubles
										// their single quotes. The literal text "null", in any
										// case, goes in unquoted so the SQL receives a null.
										if(param != null && !param.equalsIgnoreCase("null")){
											sql = sql.replaceAll(parametro.getNome(), Matcher.quoteReplacement("'"+ escaparLiteral(param, tipoBD) + "'"));
										}
										else{
											/** O valor "null" entra sem aspas. */
											sql = sql.replaceAll(parametro.getNome(), Matcher.quoteReplacement(request.getParameter(parametro.getUrl())));	
										}
									}
								}
								
								// Runs inside the same parameter loop, so each parameter is
								// applied to the main SQL and then to every subquery copy before
								// the next parameter is processed.
								if(consultaSelecionada.getSubconsultas() != null){
									for(Subconsulta subconsulta: subconsultas){
										if(subconsulta.getSql().contains(parametro.getNome()) && request.getParameter(parametro.getUrl()) != null){
											if(parametro.getTipo().equals("NUMERO")){
												/** Número */
												String numero = request.getParameter(parametro.getUrl());
												if(isNumero(numero)){
													subconsulta.setSql(subconsulta.getSql().replaceAll(parametro.getNome(), Matcher.quoteReplacement(numero)));
												}
												else{
													consultaPossuiParametroInvalido = true;
												}
											}
											else if(parametro.getTipo().equals("DATA")){
												/** Data */
												String dt = request.getParameter(parametro.getUrl());
												// Unlike the main SQL, this branch tokenizes without
												// first checking for a dash. A value with no dash
												// yields only a year token, so it is left as typed.
												String ano = null;
												String mes = null;
												String dia = null;
												StringTokenizer st = new StringTokenizer(dt, "-");
												int t = 0;
												while (st.hasMoreTokens()){
													t++;
													if(t == 1){
														ano = st.nextToken();
													}
													else if(t == 2){
														mes = st.nextToken();
													}
													else if(t == 3){
														dia = st.nextToken();
													}
													else{
														/** Descarta partes excedentes. */
														st.nextToken();
													}
												}
												if(ano != null && mes != null && dia != null){
													dt = dia + "/" + mes + "/" + ano;
												}
												// In subqueries the date is substituted only when it
												// is valid or blank. An invalid date leaves the name
												// in the subquery and sets the shared flag.
												if(dt != null && !dt.trim().equals("") && !Util.isDataValida(dt)){
													consultaPossuiDataInvalida = true;
												}
												else{
													subconsulta.setSql(subconsulta.getSql().replaceAll(parametro.getNome(), Matcher.quoteReplacement("'"+ escaparLiteral(dt, tipoBD) + "'")));
												}
											}
											else{
												/** Texto */
												String param = request.getParameter(parametro.getUrl());
												if(param != null && !param.equalsIgnoreCase("null")){
													subconsulta.setSql(subconsulta.getSql().replaceAll(parametro.getNome(), Matcher.quoteReplacement("'"+ escaparLiteral(param, tipoBD) + "'")));
												}
												else{
													/** O valor "null" entra sem aspas. */
													subconsulta.setSql(subconsulta.getSql().replaceAll(parametro.getNome(), Matcher.quoteReplacement(request.getParameter(parametro.getUrl()))));	
												}
											}
										}
									}
								}
							} /** FIM FOR EACH PARAMETROS*/

							// This is the anchor targeted by the paging form's "consulta#lista"
							// action, so after a page change the browser scrolls back to the
							// results.
							htmlCorpo.append("<a name='lista'></a>");
							htmlCorpo.append("<table cellpadding='3'><tr>");
							htmlCorpo.append("<td>");
							htmlCorpo.append("<img src='imagens/").append(loginBean.getConfiguracao().getNomeImagemBack());
							htmlCorpo.append("' alt='Fazer nova pesquisa' title='Fazer nova pesquisa' />");
							htmlCorpo.append("</td>");
							htmlCorpo.append("<td>");
							
							String queryString = request.getQueryString();
							
							// The paging form always sends a hidden x=1. For those requests,
							// history.back would step back to an earlier page of the list, so the
							// link rebuilds the URL of the parameter form instead.
							if(queryString != null && queryString.contains("x=1")){
								htmlCorpo.append("<a href='consulta?").append(Constantes.PARAMETRO_NUMERO_PAGINA).append("=1&");
								htmlCorpo.append(Constantes.PARAMETRO_ID_CONSULTA).append("=").append(consultaSelecionada.getId()).append("&");
								htmlCorpo.append(Constantes.PARAMETRO_TIPO_CONSULTA).append("=").append(Constantes.TIPO_CONSULTA_PARAMETRIZADA_EXIBIR_FORM);
								htmlCorpo.append("'>");
							}
							else{
								htmlCorpo.append("<a href='javascript:history.back()'>");	
							}
							htmlCorpo.append("<span class='linkPesquisa'>Fazer nova pesquisa</span>");
							htmlCorpo.append("</a>");
							htmlCorpo.append("</td>");
							htmlCorpo.append("</tr></table>");
							
							htmlCorpo.append("<br/><br/>\n\n");
						} /** Fim tipo consulta == TIPO_CONSULTA_PARAMETRIZADA_EXIBIR_LISTA */

						// Either flag skips every database call for this request, for the main
						// query and for all subqueries, and only the error message is shown.
						if(consultaPossuiDataInvalida){
							htmlCorpo.append("<span class='errorMessage'>Data informada inválida.</span>");
							htmlCorpo.append("<br/><br/><br/><br/>");
						}
						else if(consultaPossuiParametroInvalido){
							htmlCorpo.append("<span class='errorMessage'>Parâmetro informado inválido.</span>");
							htmlCorpo.append("<br/><br/><br/><br/>");
						}
						else{

							// The paginator is initialised only when a page was requested and the
							// query sets a non-zero row count per page. In that case countSQL runs
							// over the fully substituted SQL first.
							Paginador paginador = new Paginador(consultaSelecionada.getRegistrosPorPagina());

							if(paginaAtual != null && consultaSelecionada.getRegistrosPorPagina() != 0){
								int totalRegistros = consultaDao.countSQL(sql);

								paginador.inicializar(totalRegistros, paginaAtual);
							}

							// Only one subquery can sit on the same line as the parent. Each "L"
							// layout overwrites this value and the title below, so the last one in
							// the list wins.
							String htmlSubconsultaMesmaLinhaDaConsultaPai = null;

							StringBuilder htmlSubconsultasAbaixoDaConsultaPai = new StringBuilder();

							String tituloSubconsulta = null;

							if(consultaSelecionada.getSubconsultas() != null){
								for(Subconsulta subconsulta: subconsultas){

									// Each subquery has its own try, so a failing subquery is
									// logged and skipped while the rest, and the main table, still
									// render.
									try {
										subconsultaDao.createConnection(subconsulta.getDataSource());
										
										if(subconsulta.getLayout() != null
										&& subconsulta.getLayout().equalsIgnoreCase("L")){

											// Subqueries are always rendered unpaged (-1, -1). The
											// two null arguments are the same-line slots that only
											// the main table uses.
											htmlSubconsultaMesmaLinhaDaConsultaPai = 
													subconsultaDao.montarTabelaHtml(subconsulta.getSql(), tipoBD, -1, -1,
															"richDataTable", "odd-row", "even-row", subconsulta.getWidthTabela(), 
															loginBean.getConfiguracao().getCellPadding(), 
															loginBean.getConfiguracao().getCellSpacing(),
															subconsulta.getColumnClasses(),
															subconsulta.getColumnWidths(), 
															subconsulta.getImgLink(), 
															subconsulta.getSubtitulo(), null, null, subconsulta.getLayout());
											
											tituloSubconsulta = subconsulta.getSubtitulo();
										}
										else{
											/** Layout abaixo da consulta pai. */
											
											htmlSubconsultasAbaixoDaConsultaPai.append(
													subconsultaDao.montarTabelaHtml(subconsulta.getSql(), tipoBD, -1, -1,
													"richDataTable", "odd-row", "even-row", subconsulta.getWidthTabela(), 
													loginBean.getConfiguracao().getCellPadding(), 
													loginBean.getConfiguracao().getCellSpacing(),
													subconsulta.getColumnClasses(), subconsulta.getColumnWidths(), 
													subconsulta.getImgLink(), subconsulta.getSubtitulo(), null, null, subconsulta.getLayout())
											);	
											
											htmlSubconsultasAbaixoDaConsultaPai.append("<br/><br/>\n");
										}
										
									} catch (Exception e) {
										e.printStackTrace();
									}
									finally{
										try {
											// Closing here matters because createConnection is
											// called again on the same DAO for the next subquery.
											if (subconsultaDao.getConnection() != null && !subconsultaDao.getConnection().isClosed()) {
												subconsultaDao.getConnection().close();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								}
							} /** FIM trabalhando com as subconsultas. */

							// The paging form appears only when paging was initialised and the
							// count found at least one row. The same three-part condition also
							// selects the limits passed to the main table.
							if(paginaAtual != null && consultaSelecionada.getRegistrosPorPagina() != 0 && paginador.getTotalRegistros() > 0){
								
								// Every request parameter is copied into a hidden input so the
								// next page repeats the same query and filters. The page number is
								// left out because the combobox supplies it, and x is left out
								// because it is added once below. getParameter keeps only the
								// first value of a repeated name.
								Enumeration<String> params = request.getParameterNames();
								
								StringBuilder parametrosUrlHidden = new StringBuilder(); 
								
								while (params.hasMoreElements()) {
									
									String paramName = params.nextElement();
									
									if(paramName != null){

										String paramValue = request.getParameter(paramName);

										if (!paramName.equalsIgnoreCase(Constantes.PARAMETRO_NUMERO_PAGINA)
										&&  !paramName.equalsIgnoreCase("x")){

											// Names and values come straight from the request, so
											// both are HTML-escaped before being placed inside
											// single-quoted attributes.
											parametrosUrlHidden.append("<input type='hidden' name='").append(escaparHtml(paramName));
											parametrosUrlHidden.append("' value='").append(escaparHtml(paramValue)).append("' >");
										}
									}
								}
								parametrosUrlHidden.append("<input type='hidden' name='x' value='1' >");

								htmlCorpo.append("<form action='consulta#lista' id='formPaginacao' name='formPaginacao' method='get' style='margin:0px;'> ");
								
								htmlCorpo.append("<span class=\"textoPaginacao\">");
								htmlCorpo.append("Página ").append(paginador.getPaginaAtual()).append("/").append(paginador.getTotalPaginas());
								htmlCorpo.append("</span>");
								
								htmlCorpo.append("<select id='").append(Constantes.PARAMETRO_NUMERO_PAGINA).append("' name='").append(Constantes.PARAMETRO_NUMERO_PAGINA);
								// Choosing an option submits the form at once, with no separate
								// button.
								htmlCorpo.append("' class='comboPaginacao' onchange='submit()' >");
								

								int j = 0;
								
								// j counts options from 1, so the option marked selected is the
								// one at the position equal to the current page. This assumes the
								// paginator lists its pages in order.
								for(SelectItem item : paginador.getListaRegistros()){
									j++;
									
									String selected = (j == paginador.getPaginaAtual()) ? " selected " : "";
									
									htmlCorpo.append("<option value=\"").append(item.getValue()).append("\"").append(selected).append(">").append(item.getLabel()).append("</option>");
								}
								
								htmlCorpo.append("</select>\n");
								
								htmlCorpo.append(parametrosUrlHidden.toString());

								htmlCorpo.append("\n</form><br/><br/>\n\n");
							}
							
							// When paging is off, both limits are -1, the same values used for
							// subqueries, and the whole result set is rendered.
							int firstResult = (paginaAtual != null && consultaSelecionada.getRegistrosPorPagina() != 0 && paginador.getTotalRegistros() > 0) ? paginador.getFirstReg() : -1;
							int maxResults = (paginaAtual != null && consultaSelecionada.getRegistrosPorPagina() != 0 && paginador.getTotalRegistros() > 0) ? paginador.getRegistrosPagina() : -1;

							// The same-line subquery HTML and its title are passed to the main
							// table. Both are null when no subquery used layout "L".
							htmlCorpo.append(
							consultaDao.montarTabelaHtml(
									sql, tipoBD, firstResult, maxResults,
									"richDataTable", 
									"odd-row", 
									"even-row", 
									consultaSelecionada.getWidthTabela(), 
									loginBean.getConfiguracao().getCellPadding(), 
									loginBean.getConfiguracao().getCellSpacing(), 
									consultaSelecionada.getColumnClasses(), 
									consultaSelecionada.getColumnWidths(), 
									consultaSelecionada.getImgLink(), 
									consultaSelecionada.getSubtitulo(),
									htmlSubconsultaMesmaLinhaDaConsultaPai,
									tituloSubconsulta, null));
							
							htmlCorpo.append("<br/><br/>\n");
							
							// Subqueries with any layout other than "L" are appended after the
							// main table, in list order, each followed by a blank gap.
							htmlCorpo.append(htmlSubconsultasAbaixoDaConsultaPai.toString());
						}

					} /** FIM Verificação do tipo da consulta. */

				}
				else{
					// Reached when the id is missing, not numeric, or not among the bean's
					// queries. The menu is still rendered above.
					htmlCorpo.append("<br/><br/><br/><br/><br/><br/><br/><br/><br/><br/>");
					htmlCorpo.append("<div align='center'><span class='infoMessage' style='font-size:18px;'>Por favor selecione uma consulta no menu acima.</span></div>");
				}

				// The template fills the menu, body and user placeholders. Building it
				// dereferences the bean's user and configuration, so those must be set for a
				// logged-in bean.
				htmlGerado = this.getTemplateServlet(request, response, loginBean.getConfiguracao().getTituloSistema(), htmlMenu, htmlCorpo.toString(), 
						loginBean.getConfiguracao().getSubtituloSistema(), loginBean);

				response.setContentType("text/html");

				PrintWriter out = response.getWriter();

				out.println(htmlGerado);

				out.close();
				
				// Returning here skips the session invalidation below, which applies only to
				// requests without a logged-in bean.
				return;
			}
			
			// getSession(false) avoids creating a session just to invalidate it.
			HttpSession session = request.getSession(false);

			if (session != null) {
				session.invalidate();
			}
			response.sendRedirect(PAGINA_HOME);
			return;
		}
		catch (Exception e) {
			
			// Any exception from parsing, the main connection or rendering ends up here.
			// Exceptions from subqueries are caught inside their own loop and never reach this
			// handler.
			System.out.println("ERRO ao executar uma consulta dinamica no "+ NOME_SISTEMA +": "+ e.getMessage());
			e.printStackTrace();
			response.sendRedirect(PAGINA_ERRO);
		}
		finally {
			try {
				// Runs on every path, including the early redirects and the return after writing
				// the page.
				consultaDao.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return;
	}
	
	/**
	 * Se a consulta é parametrizada deve ser montado o formulário para o usuário informar os parâmetros da consulta.
	 */
	private String gerarHtmlConsultaParametrizadaExibirForm(LoginBean loginBean, String sql, DynamicDAO consultaDao, Consulta consultaSelecionada)
	throws SQLException, NamingException, ClassNotFoundException {
		
		StringBuilder htmlCorpo = new StringBuilder();
		
		htmlCorpo.append("<form id='formConsulta' method='GET' action='consulta'>\n");
		htmlCorpo.append("<input type='hidden' id='").append(Constantes.PARAMETRO_NUMERO_PAGINA).append("' name='").append(Constantes.PARAMETRO_NUMERO_PAGINA);
		htmlCorpo.append("' value='1'>\n");

		htmlCorpo.append("<input type='hidden' id='").append(Constantes.PARAMETRO_ID_CONSULTA).append("' name='").append(Constantes.PARAMETRO_ID_CONSULTA);
		htmlCorpo.append("' value='").append(consultaSelecionada.getId()).append("'>\n");
		
		htmlCorpo.append("<input type='hidden' id='").append(Constantes.PARAMETRO_TIPO_CONSULTA).append("' name='").append(Constantes.PARAMETRO_TIPO_CONSULTA);
		htmlCorpo.append("' value='").append(Constantes.TIPO_CONSULTA_PARAMETRIZADA_EXIBIR_LISTA).append("'>\n");

		htmlCorpo.append("<table class='painelFormulario' cellpadding='7' cellspacing='6'>\n");
		for(Parametro parametro : loginBean.getParametros()){
			if(sql.contains(parametro.getNome())){
				// The TEXTBOX test ignores case but the COMBOBOX test below does not, so a
				// lower-case "combobox" produces no row. Any other component value is skipped as
				// well.
				if(parametro.getComponente().equalsIgnoreCase("TEXTBOX")){
					// Dates get the client-side date mask and a 10-character limit, and numbers
					// the digits-only mask and 20 characters. Every other type is handled by the
					// mask switch further down.
					if(parametro.getTipo().equalsIgnoreCase("DATA")){
						htmlCorpo.append("<tr>")
							.append("<td>")
							.append("<span class='labelFormulario'>").append(parametro.getLabel()).append(":</span>")
							.append("</td>")
							.append("<td>")
							.append("<input ");
						
						if(parametro.getNullable() != null && parametro.getNullable().equalsIgnoreCase("N")){
							htmlCorpo.append("required ");
						}
						htmlCorpo
						.append("type='text' onkeypress='mascara(this,data)' ")
						.append("size='").append(loginBean.getConfiguracao().getSizeTextBox()).append("' ")
						.append("maxlength='10' ")
						.append("name='").append(parametro.getUrl()).append("' ")
						.append("id='").append(parametro.getUrl()).append("'")
						.append("></input>")
						.append("</td>")
						.append("</tr>\n");
					}
					else if(parametro.getTipo().equalsIgnoreCase("NUMERO")){
						htmlCorpo.append("<tr>")
							.append("<td>").append("<span class='labelFormulario'>").append(parametro.getLabel()).append(":</span>").append("</td>")
							.append("<td>")
							.append("<input ");
						
						if(parametro.getNullable() != null && parametro.getNullable().equalsIgnoreCase("N")){
							htmlCorpo.append("required ");
						}
						
						htmlCorpo
						.append("type='text' ")
						.append("size='").append(loginBean.getConfiguracao().getSizeTextBox()).append("' ")
						.append("maxlength='20' onkeypress='mascara(this,soNumeros)' ")
						.append("name='").append(parametro.getUrl()).append("' ")
						.append("id='").append(parametro.getUrl()).append("'")
						.append("></input>")
						.append("</td>")
						.append("</tr>\n");
					}
					else{
						htmlCorpo.append("<tr>")
							.append("<td>")
							.append("<span class='labelFormulario'>").append(parametro.getLabel()).append(":</span>")
							.append("</td>")
							.append("<td>")
							.append("<input type='text' ");
						if(parametro.getNullable() != null && parametro.getNullable().equalsIgnoreCase("N")){
							htmlCorpo.append(" required ");
						}
						
						// The mask name picks both a client-side formatter and a matching length
						// limit. Without a recognised mask the limit falls back to 50 characters.
						if(parametro.getMascara() != null && parametro.getMascara().equalsIgnoreCase("CPF")){
							htmlCorpo.append(" onkeypress='mascara(this,cpf)' ");
							htmlCorpo.append(" maxlength='14' ");
						}
						else if(parametro.getMascara() != null && parametro.getMascara().equalsIgnoreCase("CNPJ")){
							htmlCorpo.append(" onkeypress='mascara(this,cnpj)' ");
							htmlCorpo.append(" maxlength='18' ");
						}
						else if(parametro.getMascara() != null && parametro.getMascara().equalsIgnoreCase("CPF_CNPJ")){
							htmlCorpo.append(" onkeypress='mascara(this,cpfCnpj)' ");
							htmlCorpo.append(" maxlength='18' ");
						}
						else if(parametro.getMascara() != null && parametro.getMascara().equalsIgnoreCase("NUMERO")){
							htmlCorpo.append(" onkeypress='mascara(this,soNumeros)' ");
							htmlCorpo.append(" maxlength='20' ");
						}
						else if(parametro.getMascara() != null && parametro.getMascara().equalsIgnoreCase("FONE")){
							htmlCorpo.append(" onkeypress='mascara(this,telefone)' ");
							htmlCorpo.append(" maxlength='14' ");
						}
						else if(parametro.getMascara() != null && parametro.getMascara().equalsIgnoreCase("FONE_9_DIGITOS")){
							htmlCorpo.append(" onkeypress='mascara(this,telefone_9_digitos)' ");
							htmlCorpo.append(" maxlength='15' ");
						}
						else if(parametro.getMascara() != null && parametro.getMascara().equalsIgnoreCase("CEP")){
							htmlCorpo.append(" onkeypress='mascara(this,cep);return apenas_numeros(event);' ");
							htmlCorpo.append(" maxlength='9' ");
						}
						else if(parametro.getMascara() != null && parametro.getMascara().equalsIgnoreCase("DATA")){
							htmlCorpo.append(" onkeypress='mascara(this,data)' ");
							htmlCorpo.append(" maxlength='10' ");
						}
						else if(parametro.getMascara() != null && parametro.getMascara().equalsIgnoreCase("HORA")){
							htmlCorpo.append(" onkeypress='mascara(this,hora)' ");
							htmlCorpo.append(" maxlength='5' ");
						}
						else if(parametro.getMascara() != null && parametro.getMascara().equalsIgnoreCase("MOEDA")){
							htmlCorpo.append(" onkeypress='mascara(this,moeda)' ");
							htmlCorpo.append(" maxlength='15' ");
						}
						else{
							htmlCorpo.append(" maxlength='50' ");
						}
						
						htmlCorpo.append(" size='").append(loginBean.getConfiguracao().getSizeTextBox()).append("' ")
						.append("name='").append(parametro.getUrl()).append("' ")
						.append("id='").append(parametro.getUrl()).append("'")
						.append("></input>")
						.append("</td>")
						.append("</tr>\n");
					}
				}
				else if(parametro.getComponente().equals("COMBOBOX")){
					
					String preenchimentoCombobox = parametro.getPreenchimentoCombobox();
					
					// A combobox with no fill text produces no row at all, so the user cannot send
					// that parameter.
					if (preenchimentoCombobox != null) {
						htmlCorpo.append("<tr>");
						
						htmlCorpo.append("<td>")
							.append("<span class='labelFormulario'>").append(parametro.getLabel()).append(":</span>")
						.append("</td>");
						
						htmlCorpo.append("<td>");
						
						// Fill text containing both "select" and "from" in any case is run as SQL
						// on the main query's connection. Column 0 of each row becomes the option
						// value and column 1 its label, so the query must return at least two
						// columns.
						if(preenchimentoCombobox.toLowerCase().contains("select") && preenchimentoCombobox.toLowerCase().contains("from")){
							
							htmlCorpo.append("<select class='labelFormulario' name='").append(parametro.getUrl()).append("' id='").append(parametro.getUrl()).append("'>");
							
							List<Object[]> lov = consultaDao.executeSQL(preenchimentoCombobox, null, false, -1, -1, -1);
							
							for (Object[] objects : lov) {
								
								htmlCorpo.append("<option value='").append(objects[0]).append("'>").append(objects[1]).append("</option>");
							}
							
						}
						else{
							
							// Otherwise the fill text is a comma list of value,label pairs. Its
							// width is derived from the text box size, so a size of 20 gives
							// 20*6+25 = 145px.
							htmlCorpo.append("<select class='labelFormulario' ")
								.append("style='width:").append((loginBean.getConfiguracao().getSizeTextBox() * 6) + 25).append("px;' ") 
								.append("name='").append(parametro.getUrl()).append("' ")
								.append("id='").append(parametro.getUrl()).append("'>");
							
							List<Object[]> lov = new ArrayList<Object[]>();
							
							StringTokenizer st = new StringTokenizer(preenchimentoCombobox, ",");
							
							int i = 0;
							
							Object[] selectItem = new Object[2];
							
							// Tokens are trimmed and taken two at a time: "1, Yes, 2, No" gives
							// the options (1, Yes) and (2, No). A trailing unpaired token is never
							// added to the list.
							while(st.hasMoreTokens()){
								
								selectItem[i++] = st.nextToken().trim();
								
								if(i == 2){
									
									lov.add(selectItem);
									
									selectItem = new Object[2];
									
									i = 0;
								}
							}
							
							for (Object[] objects : lov) {
								
								htmlCorpo.append("<option value='").append(objects[0]).append("'>").append(objects[1]).append("</option>");
							}
						}
						htmlCorpo.append("</select>");
						
						htmlCorpo.append("</td>");
						
						htmlCorpo.append("</tr>\n");
					}
				}
			}
		}
		htmlCorpo.append("<tr><td colspan='2' align='center'><input type='submit' value='Pesquisar")
		.append("' class='botao'></input></td></tr>\n");
		htmlCorpo.append("</table>\n");
		htmlCorpo.append("</form>\n<br/><br/><br/>\n\n");
		
		return htmlCorpo.toString();
	}

	/**
	 * Gera o html baseado nas consultas e submenus gerados dinamicamente.
	 */
	private String gerarHtmlMenuDinamico(LoginBean loginBean, List<MenuItem> menu) {
		
		StringBuilder htmlMenu = new StringBuilder();
		
		htmlMenu.append("<div id='menuHorizontalLeft'>\n");
		
		htmlMenu.append("<ul id='nav'>");

		for(MenuItem menuItem: menu){
			htmlMenu.append("<li>");

			htmlMenu.append("<a href=''>").append(menuItem.getTitulo()).append("</a>");

			htmlMenu.append("<ul>");

			for(SubmenuItem submenuItem: menuItem.getSubmenu()){
				
				if(submenuItem.isPermitidoNoPerfilAtual()){
					htmlMenu.append("<li>");
					htmlMenu.append("<a href='consulta?").append(Constantes.PARAMETRO_NUMERO_PAGINA).append("=1&").append(Constantes.PARAMETRO_ID_CONSULTA)
					.append("=").append(submenuItem.getIdConsulta()).append("&").append(Constantes.PARAMETRO_TIPO_CONSULTA).append("=")
					.append(submenuItem.getTipoConsulta()).append("' >")
					.append(submenuItem.getTituloSubmenu()).append("</a>");
					htmlMenu.append("</li>");
				}
			}

			htmlMenu.append("</ul>");
			
			htmlMenu.append("</li>");
		}
		
		/** MENU ADMINISTRATIVO */
		
		if(loginBean != null && loginBean.getPodeVerMenuAdministrativo()){
			htmlMenu.append("<li>");
			
			htmlMenu.append("<a href=''>").append("ADMINISTRAÇÃO").append("</a>");
			
			htmlMenu.append("<ul>");
			
			htmlMenu.append("<li>");
			htmlMenu.append("<a href='consultas.jsf'>");
			htmlMenu.append("CONSULTAS");
			htmlMenu.append("</a>");
			htmlMenu.append("</li>");
			
			htmlMenu.append("<li>");
			htmlMenu.append("<a href='subconsultas.jsf'>");
			htmlMenu.append("SUBCONSULTAS");
			htmlMenu.append("</a>");
			htmlMenu.append("</li>");
			
			
			htmlMenu.append("<li>");
			htmlMenu.append("<a href='parametros.jsf'>");
			htmlMenu.append("PARÂMETROS");
			htmlMenu.append("</a>");
			htmlMenu.append("</li>");
			
			htmlMenu.append("<li>");
			htmlMenu.append("<a href='configuracoes.jsf'>");
			htmlMenu.append("CONFIGURAÇÕES");
			htmlMenu.append("</a>");
			htmlMenu.append("</li>");
			
			
			htmlMenu.append("<li>");
			htmlMenu.append("<a href='permissoes.jsf'>");
			htmlMenu.append("PERMISSÕES");
			htmlMenu.append("</a>");
			htmlMenu.append("</li>");
			
			htmlMenu.append("<li>");
			htmlMenu.append("<a href='usuarios.jsf'>");
			htmlMenu.append("USUÁRIOS");
			htmlMenu.append("</a>");
			htmlMenu.append("</li>");
			
			htmlMenu.append("<li>");
			htmlMenu.append("<a href='perfil.jsf'>");
			htmlMenu.append("PERFIS");
			htmlMenu.append("</a>");
			htmlMenu.append("</li>");
			
			htmlMenu.append("<li>");
			htmlMenu.append("<a href='setor.jsf'>");
			htmlMenu.append("SETORES");
			htmlMenu.append("</a>");
			htmlMenu.append("</li>");
			
			htmlMenu.append("<li>");
			htmlMenu.append("<a href='sobre.jsf'>");
			htmlMenu.append("SOBRE O SISTEMA");
			htmlMenu.append("</a>");
			htmlMenu.append("</li>");
			
			htmlMenu.append("</ul>");
			
			htmlMenu.append("</li>");
		}
		
		htmlMenu.append("</ul>\n");

		htmlMenu.append("</div>\n");
		
		return htmlMenu.toString();
	}
	
	/**
	 * Agrupa as consultas em seus respectivos menus e submenus. 
	 */
	private List<MenuItem> gerarEstruturaMenuDinamico(LoginBean loginBean) {
		
		List<MenuItem> menu = new ArrayList<MenuItem>();

		for(Consulta consulta: loginBean.getConsultas()){
			
			// A query counts as parameterised as soon as any defined parameter name appears in its
			// SQL, so its menu link opens the form instead of running the query.
			Integer tipoConsulta = Constantes.TIPO_CONSULTA_SEM_PARAMETROS;
			
			for(Parametro parametro : loginBean.getParametros()){
				
				if(consulta.getSql().contains(parametro.getNome())){
					tipoConsulta = Constantes.TIPO_CONSULTA_PARAMETRIZADA_EXIBIR_FORM;
				}
			}
			
			boolean consultaPermitidaNoPerfilAtual = false;
			
			// Users with the administrative menu may see every query. Everyone else needs a
			// permission whose query id and profile id both match, compared by equals or by
			// reference. With a null permission list nothing is permitted.
			if(loginBean != null && loginBean.getPermissoes() != null){
			 
				if(!loginBean.getPodeVerMenuAdministrativo()){
					
					for(Permissao permissao: loginBean.getPermissoes()){
						
						if((permissao.getIdConsulta().equals(consulta.getId()) || permissao.getIdConsulta() == consulta.getId())
						&& (permissao.getIdPerfil().equals(loginBean.getUsuario().getIdPerfil()) || permissao.getIdPerfil() == loginBean.getUsuario().getIdPerfil()) ){
							consultaPermitidaNoPerfilAtual = true;
						}
					}
				}
				else{
					consultaPermitidaNoPerfilAtual = true;
				}
				
			}
			
			String dsMenu = consulta.getMenu();
			
			// The text is split at the first slash. For example, "Reports / Monthly" gives the
			// menu "Reports" and the entry "Monthly". A query whose text has no slash, or ends in
			// a slash, is left out of the menu entirely.
			if(dsMenu != null && dsMenu.contains("/")
			&& dsMenu.indexOf("/") < (dsMenu.trim().length()-1)){
				String tituloMenu = dsMenu.substring(0, dsMenu.indexOf("/")).trim();
				String tituloSubmenu = dsMenu.substring(dsMenu.indexOf("/")+1).trim();

				boolean achouMenu = false;

				for(MenuItem menuItem: menu){

					// Titles are matched ignoring case, so "Reports" and "REPORTS" share one menu,
					// which keeps the spelling of the first query that created it.
					if( menuItem.getTitulo().equalsIgnoreCase(tituloMenu)){
						menuItem.addSubmenuItem(new SubmenuItem(consulta.getId(), tituloSubmenu, tipoConsulta, consultaPermitidaNoPerfilAtual));
						achouMenu = true;
					}
				}

				if(!achouMenu){
					MenuItem novoMenuItem = new MenuItem(tituloMenu);
					novoMenuItem.addSubmenuItem(new SubmenuItem(consulta.getId(), tituloSubmenu, tipoConsulta, consultaPermitidaNoPerfilAtual));
					menu.add(novoMenuItem);
				}

			}

		}

		return menu;
	}

	/**
	 * Fills placeholders in the template from Constantes in a fixed order. The title and subtitle
	 * replace every occurrence, while the user, menu, body and footer replace only the first. The
	 * later asset-path steps use replaceAll over the whole page, including the menu and body text
	 * already inserted.
	 */
	private String getTemplateServlet(HttpServletRequest request, HttpServletResponse response, String titulo, 
			String menu, String corpo, String subtitulo, LoginBean loginBean) throws IOException {

		String html = Constantes.getTemplateServlet();
		
		String login = (loginBean.getLogin() != null) ? loginBean.getLogin(): "";
		
		String nome = (loginBean.getUsuario().getNome() != null) ? loginBean.getUsuario().getNome(): "";
		
		// The sector is tested for null by its plain name but displayed in its formatted form.
		String setor = (loginBean.getUsuario().getNomeSetor() != null) ? loginBean.getUsuario().getNomeSetorFormat() : "";
		
		String perfil = (loginBean.getUsuario().getNomePerfil() != null) ? loginBean.getUsuario().getNomePerfil() : "";
		
		// Each of the four fields shows its value in bold, or "não cadastrado" in red when it is
		// blank, separated by bold pipes.
		StringBuilder usuarioLogado = new StringBuilder();
		
		usuarioLogado.append("<span>").append("Login: ").append("</span>");
		
		if(login == null || login.trim().equals("")){
			usuarioLogado.append("<span style='font-weight:bold;color:red;'>").append("não cadastrado").append("</span>");
		}
		else{
			usuarioLogado.append("<span style='font-weight:bold;'>").append(login).append("</span>");
		}
		
		usuarioLogado.append("<span style='font-weight:bold;'>").append(" | ").append("</span>");
		
		usuarioLogado.append("<span>").append("Nome: ").append("</span>");
		
		if(nome == null || nome.trim().equals("")){
			usuarioLogado.append("<span style='font-weight:bold;color:red;'>").append("não cadastrado").append("</span>");
		}
		else{
			usuarioLogado.append("<span style='font-weight:bold;'>").append(nome).append("</span>");
		}
		
		usuarioLogado.append("<span style='font-weight:bold;'>").append(" | ").append("</span>");
		
		usuarioLogado.append("<span>").append("Setor: ").append("</span>");
		
		if(setor == null || setor.trim().equals("")){
			usuarioLogado.append("<span style='font-weight:bold;color:red;'>").append("não cadastrado").append("</span>");
		}
		else{
			usuarioLogado.append("<span style='font-weight:bold;'>").append(setor).append("</span>");
		}
		
		usuarioLogado.append("<span style='font-weight:bold;'>").append(" | ").append("</span>");
		
		usuarioLogado.append("<span>").append("Perfil: ").append("</span>");
		
		if(perfil == null || perfil.trim().equals("")){
			usuarioLogado.append("<span style='font-weight:bold;color:red;'>").append("não cadastrado").append("</span>");
		}
		else{
			usuarioLogado.append("<span style='font-weight:bold;'>").append(perfil).append("</span>");
		}

		if(html.contains(":TITULO_SISTEMA")){
			html = html.replaceAll(":TITULO_SISTEMA", Matcher.quoteReplacement(titulo));
		}
		
		if(html.contains(":SUBTITULO_SISTEMA")){
			html = html.replaceAll(":SUBTITULO_SISTEMA", Matcher.quoteReplacement(subtitulo));
		}
		
		if(html.contains(":USUARIO_LOGADO")){
			html = html.replaceFirst(":USUARIO_LOGADO", Matcher.quoteReplacement(usuarioLogado.toString()));
		}

		if(html.contains(":MENU_HORIZONTAL")){
			html = html.replaceFirst(":MENU_HORIZONTAL", Matcher.quoteReplacement(menu));
		}

		if(html.contains(":CORPO_SISTEMA")){
			html = html.replaceFirst(":CORPO_SISTEMA", Matcher.quoteReplacement(corpo));
		}

		if(html.contains(":RODAPE")){
			html = html.replaceFirst(":RODAPE", "&copy; Equipe Exemplo");
		}

		if(html.contains(":IMG_LOGO")){
			
			String path = "";
			
			// A configured colour of "AZUL", in any case, selects the blue asset set here and in
			// the three blocks below. A missing configuration or any other colour keeps the
			// default set.
			if(loginBean.getConfiguracao() != null && loginBean.getConfiguracao().getCorSistema() != null
					&& loginBean.getConfiguracao().getCorSistema().equalsIgnoreCase("AZUL")){
				path = "imagens/brasao_pje.png";
			}
			else{
				path = "imagens/brasao_trt.png";
			}
			
			html = html.replaceAll(":IMG_LOGO", path);
		}

		if(html.contains(":IMG_EXIT")){
			
			String path = "";
			
			if(loginBean.getConfiguracao() != null && loginBean.getConfiguracao().getCorSistema() != null
					&& loginBean.getConfiguracao().getCorSistema().equalsIgnoreCase("AZUL")){
				path = "imagens/exit_blue.png";
			}
			else{
				path = "imagens/exit_red.png";
			}
			
			html = html.replaceAll(":IMG_EXIT", path);
		}

		if(html.contains(":PATH_CSS")){
			
			String path = "";
			
			if(loginBean.getConfiguracao() != null && loginBean.getConfiguracao().getCorSistema() != null
					&& loginBean.getConfiguracao().getCorSistema().equalsIgnoreCase("AZUL")){
				path = "css/estiloAzul.css";
			}
			else{
				path = "css/estilo.css";
			}
			
			html = html.replaceAll(":PATH_CSS", path);
		}

		if(html.contains(":PATH_MENU_CSS")){

			String path = "";

			if(loginBean.getConfiguracao() != null && loginBean.getConfiguracao().getCorSistema() != null
			&& loginBean.getConfiguracao().getCorSistema().equalsIgnoreCase("AZUL")){
				path = "css/menuAzul.css";
			}
			else{
				path = "css/menu.css";
			}

			html = html.replaceAll(":PATH_MENU_CSS", path);
		}
		
		return html;
	}
	
	/**
	 * Requires a non-null value; callers check for a value in the request first. Blank text or
	 * "null" count as valid so they can be substituted verbatim. Otherwise BigDecimal decides,
	 * accepting forms such as "-4.5" or "1e3" after trimming, although the caller substitutes the
	 * untrimmed text.
	 */
	private static boolean isNumero(String valor) {
		String v = valor.trim();
		if (v.isEmpty() || v.equalsIgnoreCase("null")) {
			return true;
		}
		try {
			new BigDecimal(v);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Doubles each single quote, so O'Neil becomes O''Neil inside the quotes added by the caller.
	 * For MySQL, backslashes are doubled first so a\b becomes a\\b. Doing that before the quote
	 * step keeps the quote doubling from being changed.
	 */
	private static String escaparLiteral(String valor, int tipoBD) {
		String v = valor;
		if (tipoBD == Constantes.BD_MYSQL) {
			v = v.replace("\\", "\\\\");
		}
		return v.replace("'", "''");
	}

	/**
	 * The ampersand is replaced first so the entities produced by the later replacements are not
	 * escaped again; for example, <a&b> becomes &lt;a&amp;b&gt;.
	 */
	private static String escaparHtml(String valor) {
		return valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	/**
	 * Looks the bean up by attribute name without creating a session, and returns null when there
	 * is no session or no such attribute.
	 */
	private Object getBean(String beanName, HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if(session != null) {
			return session.getAttribute(beanName);
		}
		return null;

	}

}
