/*
 * Static helpers for strings: turn underscore names into camelCase, check dd/MM/yyyy dates, pad or
 * cut text to a fixed width, take an MD5 hex hash, keep only digits and test for a long integer.
 * The methods hold no state and do not call one another, apart from trunca using espacos.
 */
package br.jus.trt13.geradorsql.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;

public class Util {

	/**
	 * Removes only the first colon, lowercases the rest and joins the underscore parts in
	 * camelCase; StringTokenizer drops empty tokens, so "__" acts as one separator and an empty
	 * name gives "".
	 */
	public static String converteNomeParaPadraoJava(String nome) {		
		if (nome == null)
			return null;
		
		// Passos: Inicialmente faz a limpeza da informação
		String aux = nome;
		String campoJava = "";
		
		if (aux.contains(":")) {
			aux = aux.replaceFirst(":", "");
		}
		aux = aux.toLowerCase();

		// Aqui é feito a conversão
		StringTokenizer st = new StringTokenizer(aux, "_");
		String word;
		boolean firstToken = true;
		while (st.hasMoreTokens()) {
			word = st.nextToken();
			// ":NM_PESSOA" becomes "nm" + "Pessoa" = "nmPessoa".
			if (firstToken == false) {
				word = word.substring(0, 1).toUpperCase()
						+ word.substring(1);
			}
			campoJava = campoJava + word;
			firstToken = false;

		}
		return campoJava;
	}
	
	/**
	 * A non-lenient parser rejects dates like 31/04/2020; null or badly formed text ends in the
	 * catch and gives false.
	 */
	public static boolean isDataValida(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		sdf.setLenient(false);
		try {
			sdf.parse(date);
			// The fixed positions assume two-digit day and month, with the year running from
			// position 6 to the end of the text.
			int dia = Integer.parseInt(date.substring(0, 2)); // dd
			int mes = Integer.parseInt(date.substring(3, 5)); // mm
			int ano = Integer.parseInt(date.substring(6, date.length())); // yyyy
			if (dia < 1 || dia > 31)
				return false;
			if (mes < 1 || mes > 12)
				return false;
			if (ano < 1900 || ano > 2030)
				return false;
			// Checks the real length of February for the given year, so 29/02/2024 is valid and
			// 29/02/2023 is not.
			if (mes == 2) {
				Calendar cal = Calendar.getInstance();
				// o dia 1 evita que o dia de hoje (29 a 31) passe fevereiro para março
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.YEAR, ano);
				cal.set(Calendar.MONTH, Calendar.FEBRUARY);
				int diasFevereiro = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				if (dia <= diasFevereiro)
					return true;
				else
					return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Always returns exactly tam characters when tam is not negative: trunca("abc", 5) gives "abc
	 * ", trunca("abcdef", 3) gives "abc", and null gives tam spaces.
	 */
	public static String trunca(String valor, int tam) {
		if (valor == null)
			return espacos(tam);
		else {
			if (valor.length() <= tam)
				return valor + espacos(tam - valor.length());
			else
				return valor.substring(0, tam);
		}
	}
	
	public static String espacos(int tamanho) {
		StringBuilder tmp = new StringBuilder();
		for (int i=0; i<tamanho; i++)
			tmp.append(" ");
		return tmp.toString();
	}
	
	/*
	 * Gera o hash MD5 da senha em hexadecimal com 32 caracteres
	 */
	public static String md5(String senha) {
		String sen = "";
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// The sign value 1 makes the number positive, and toString(16) drops leading zeros, which
		// the loop below adds back so the result has 32 characters. getBytes uses the platform
		// default charset.
		BigInteger hash = new BigInteger(1, md.digest(senha.getBytes()));
		sen = hash.toString(16);
		if (sen == null)
			return "";
		else {
			if (sen.length() < 32) {
				int zeros = 32 - sen.length();
				for (int i = 1; i <= zeros; i++) {
					sen = "0" + sen;
				}
				return sen;
			} else
				return sen;
		}
	}

	/**
	 * Character.isDigit also accepts digits from other scripts; "123.456-78" gives "12345678".
	 */
	public static String pegaNumeros(String str) {
		if (str == null)
			return "";
		
		StringBuilder digitos = new StringBuilder();
		
		for (int i = 0; i < str.length(); i++) {
			if (Character.isDigit(str.charAt(i))) {
				digitos.append(str.charAt(i));
			}
		}
		return digitos.toString();
	}
	
	/**
	 * Long.parseLong accepts one leading sign and rejects null, blanks, decimals and values
	 * outside the long range.
	 */
	public static boolean isNumber(String valor) {
		try {
			Long.parseLong(valor);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
