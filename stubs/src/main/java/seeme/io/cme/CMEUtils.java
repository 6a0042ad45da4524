/* Stand-in for the editor's model format: a model's text, read and written as UTF-8. */
package seeme.io.cme;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import seeme.model.structure.Model;

public final class CMEUtils {

	private CMEUtils() {
	}

	public static Model readModel_cmeRaw(InputStream aIn) throws IOException {
		return new Model(new String(aIn.readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Does not close the stream. */
	public static void writeModel_cmeRaw(OutputStream aOut, Model aModel) throws IOException {
		aOut.write(aModel.getText().getBytes(StandardCharsets.UTF_8));
	}
}
