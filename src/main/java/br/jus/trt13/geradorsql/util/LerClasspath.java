/*
 * Reads a classpath resource through this class's own class loader and decodes it as UTF-8. A
 * missing resource or a read failure is turned into an IllegalStateException.
 */
package br.jus.trt13.geradorsql.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class LerClasspath {

	// lê um arquivo texto (UTF-8) do classpath
	public String lerArquivoTextoDoClasspath(String arquivo) {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(arquivo)) {
			if (in == null) {
				throw new IllegalStateException("Arquivo não encontrado no classpath: " + arquivo);
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("Falha ao ler " + arquivo, e);
		}
	}
}
