/*
 * Copies data into the app's private file storage, either from a URL or from the bundled database
 * asset, and reports success as a boolean rather than throwing. Both methods write with
 * openFileOutput in private mode and then check a hard-coded files path for the result.
 */
package torletra.fci;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Download {
	/**
	 * Returns true only if a file exists at that path after copying; any exception is printed and
	 * gives false.
	 */
	public static boolean loadFromUrl(Activity a, String url, String filename,
			boolean deletefile) {
		try {
			File fileFromLocal = new File("/data/data/torletra.fci/files/" + filename);
			if (fileFromLocal.exists()) {
				// With deletefile false an existing file is left in place here, but openFileOutput
				// in private mode writes over it anyway.
				if (deletefile == true) {
					fileFromLocal.delete();
				}
			}

			URL sourceUrl = new URL(url);

			URLConnection ucon = sourceUrl.openConnection();

			InputStream is = ucon.getInputStream();

			OutputStream output = a.openFileOutput(filename, Context.MODE_PRIVATE);
			int count = 0;
			// Copies through an 800 KB buffer, writing only as many bytes as each read returned.
			byte data[] = new byte[800 * 1024];

			while ((count = is.read(data)) > 0) {
				output.write(data, 0, count);
			}

			is.close();
			output.flush();
			output.close();

			fileFromLocal = new File("/data/data/torletra.fci/files/" + filename);
			return fileFromLocal.exists();

		} catch (Exception exp) {
			System.out.println(exp.toString());
			return false;
		}
	}

	/**
	 * Replaces any earlier copy of the fci32.sqlite asset and reports whether the file is present
	 * afterwards; every exception type is printed and gives false.
	 */
	public static boolean loadDBFromPackage(Activity a) {
		InputStream is = null;
		OutputStream os = null;
		String filename = "fci32.sqlite";
		try {
			File fileFromLocal = new File("/data/data/torletra.fci/files/"
					+ filename);

			if (fileFromLocal.exists()) {
				fileFromLocal.delete();
			}

			is = a.getAssets().open(filename);
			// The asset is copied in pieces until read reports its end, as available() and a
			// single read may give only part of it.
			byte[] buffer = new byte[64 * 1024];
			int count;
			os = a.openFileOutput(filename, Context.MODE_PRIVATE);
			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}
			os.close();

			fileFromLocal = new File("/data/data/torletra.fci/files/" + filename);
			return fileFromLocal.exists();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Both streams are closed here on every path.
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
