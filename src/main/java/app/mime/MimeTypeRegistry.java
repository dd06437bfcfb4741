package app.mime;

import app.util.DebugLog;

import com.sun.activation.registries.MimeTypeEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Registry of file name extension to mime type mappings.
 * 
 */
public class MimeTypeRegistry {

	private String path = null;
	private Hashtable entries = new Hashtable();

	/**
	 * Construct a MimeTypeRegistry from a mime types file located on the file system.
	 */
	public MimeTypeRegistry(String path) throws IOException {
		this.path = path;
		File mimeTypesFile = new File(path);
		Reader reader = new FileReader(mimeTypesFile);
		try {
			BufferedReader bufferedReader = new BufferedReader(reader);
			readEntries(bufferedReader);
		} finally {
			// release file resources
			try {
				reader.close();
			} catch (IOException ioe) {
				// ignored
			}
		}

	}

	/**
	 * Reads mime type entries from the specified input stream.
	 */
	private void readEntries(BufferedReader bufferedReader) throws IOException {
		String leftOver = null;
		while (true) {
			String line = bufferedReader.readLine();
			if (line == null) {
				break;
			}
			if (leftOver != null) {
				line = leftOver + line;
			}
			int len = line.length();
			if (line.length() > 0 && ((line.charAt(len - 1)) == '\\')) {
				leftOver = line.substring(0, len - 1);
			} else {
				this.parseLine(line);
				leftOver = null;
			}
		}
		if (leftOver != null) {
			this.parseLine(leftOver);
			leftOver = null;
		}
	}

	/**
	 * Parses a line of data from a mime-types file and updates the registry.
	 */
	private void parseLine(String line) {
		String linetmp = line.trim();
		if (linetmp.length() == 0) {
			return;
		}
		char ch = linetmp.charAt(0);
		if (ch == '#') {
			return;
		}
		// An '=' after the first character selects the key=value form. Otherwise the line is a
		// type followed by its extensions.
		if (linetmp.indexOf('=') > 0) {
			MimeHeaderParser mime = new MimeHeaderParser(linetmp);
			String type = null;
			while (mime.hasNext()) {
				String key = mime.next();
				String val = null;
				String eq = null;
				if (mime.hasNext()) {
					eq = mime.next();
					if (eq.equals("=") && mime.hasNext()) {
						val = mime.next();
					}
				}
				// Entries already added from earlier keys on this line are kept.
				if (val == null) { // a key without a value ends the line
					if (DebugLog.isEnabled()) {
						DebugLog.log("Bad .mime.types entry: " + linetmp);
					}
					return;
				}
				// "type" must come before "exts", or the entries are created with a null type.
				if (key.equals("type")) {
					type = val;
				} else if (key.equals("exts")) {
					StringTokenizer tokens = new StringTokenizer(val, ",");
					while (tokens.hasMoreTokens()) {
						String token = tokens.nextToken();
						MimeTypeEntry entry = new MimeTypeEntry(type, token);
						// A later mapping for the same extension replaces the earlier one.
						entries.put(token, entry);
						if (DebugLog.isEnabled()) {
							DebugLog.log("Added: " + entry.toString());
						}
					}
				}
			}
		} else {
			StringTokenizer tokens = new StringTokenizer(linetmp);
			int count = tokens.countTokens();
			if (count == 0) {
				return;
			}
			// A line holding only a type adds no entries.
			String type = tokens.nextToken();
			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken();
				MimeTypeEntry entry = new MimeTypeEntry(type, token);
				entries.put(token, entry);
				if (DebugLog.isEnabled()) {
					DebugLog.log("Added: " + entry.toString());
				}
			}
		}
	}

	/**
	 * Returns the mime type that matches the specified file name extension.
	 */
	public String getMimeType(String extension) {
		MimeTypeEntry entry = getEntry(extension);
		if (entry != null) {
			return entry.getMIMEType();
		} else {
			return null;
		}
	}

	/**
	 * Constructs a MimeTypeRegistry from the given input stream of mime type entries.
	 */
	public MimeTypeRegistry(InputStream inputStream) throws IOException {
		// The stream is decoded as ISO-8859-1 and is not closed here.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
		this.readEntries(bufferedReader);
	}

	/**
	 * Constructs a MimeTypeRegistry.
	 */
	public MimeTypeRegistry() {
		// empty constructor
	}

	/**
	 * Adds mime type entries to the registry.
	 */
	public void addMimeTypes(String mimes) {
		try {
			// Reading from a string; any IOException is dropped and entries parsed before it stay.
			this.readEntries(new BufferedReader(new StringReader(mimes)));
		} catch (IOException ioe) {
			// ignored
		}
	}

	/**
	 * Returns the MimeTypeEntry that matches the specified file name extension.
	 */
	public MimeTypeEntry getEntry(String extension) {
		// Exact, case-sensitive match on the extension as it appeared in the source; Hashtable
		// throws on a null key.
		return (MimeTypeEntry) entries.get(extension);
	}
}
