package app.mime;

/**
 * Splits MIME header text into tokens.
 */

public class HeaderTokenizer {

	private String str;
	private int len;
	private int pos;
	private boolean inParamValue;
	/**
	 * Token type codes: 1 start, 2 value, 5 end of input, 0 unknown character, and the character
	 * code itself for '/', ';' and '=' (47, 59, 61), so no code is shared.
	 */
	private int type;
	private String value;
	/**
	 * Set only by the constructor, so parameter values always end at ';'.
	 */
	private char delimiter;

	public HeaderTokenizer(String str) {
		this.str = str;
		len = str.length();
		pos = 0;
		type = 1; // start
		value = "";
		inParamValue = false;
		delimiter = ';';
	}

	/**
	 * Removes backslash escapes; a trailing backslash is kept.
	 */
	private static String unquote(String v) {
		int len = v.length();
		StringBuffer sb = new StringBuffer();

		sb.ensureCapacity(len);
		for (int i = 0; i < len; i++) {
			char c = v.charAt(i);
			if (c != '\\') {
				sb.append(c);
			} else if (i < (len - 1)) {
				// append the escaped character
				i++;
				sb.append(v.charAt(i));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Takes everything up to the delimiter, including trailing spaces. The escape is removed only
	 * after the slice is cut, so a backslash cannot stop the scan at a ';'.
	 */
	private void readUntilDelimiter() {
		int start = pos;
		boolean stop = false;
		while (pos < len && !stop) {
			if (str.charAt(pos) == delimiter)
				stop = true;
			else
				pos++;
		}
		type = 2; // a value
		String str2 = str.substring(start, pos);
		value = unquote(str2);
	}

	/**
	 * Only called when the current character is a token character, so the value is never empty.
	 */
	private void readToken() {
		int start = pos;

		while (pos < len) {
			if (!isTokenChar(str.charAt(pos)))
				break;
			else
				pos++;
		}
		type = 2; // a value
		value = str.substring(start, pos);
	}

	/**
	 * Reads the next token and returns its type.
	 */
	public int nextToken() {

		// Skip white space.
		char c;
		if (pos < len) {
			while (pos < len && isWhitespace(str.charAt(pos))) {
				pos++;
			}
			if (pos < len) {
				c = str.charAt(pos);
				// sets the type and value of the token read
				if (inParamValue) {
					if (c == ';' || c == '=') {
						type = c;
						value = new Character(c).toString();
						pos++;
					} else {
						this.readUntilDelimiter();
					}
				} else {
					if (isTokenChar(c)) {
						readToken();
					} else {
						if (c == '/' || c == ';' || c == '=') {
							type = c;
							value = new Character(c).toString();
							pos++;
						} else {
							type = 0;
							value = new Character(c).toString();
							pos++;
						}
					}
				}
			} else {
				type = 5; // end of input
				value = null;
			}
		} else {
			type = 5; // end of input
			value = null;
		}

		return type;
	}

	/**
	 * Returns true iff c is an ISO control character.
	 */
	private static boolean isControl(char c) {
		return Character.isISOControl(c);
	}

	/**
	 * Returns true iff c is an RFC822 'special' character.
	 */
	private static boolean isTspecial(char c) {
		if (c == '(' || c == ')')
			return true;
		switch (c) {
			case '<':
			case '>':
			case '@':
			case ',':
			case ';':
			case ':':
			case '\\':
			case '[':
			case ']':
				// Empty statement: these cases fall through to return true.
				;
			case '/':
			case '"':
			case '=':
			case '?':
				return true;
			default:
				return false;
		}
	}

	/**
	 * Returns true iff c is a valid non-whitespace token character.
	 */
	private static boolean isTokenChar(char c) {
		return (!isTspecial(c) && !isControl(c) && !isWhitespace(c));
	}

	/**
	 * Returns true iff c is whitespace.
	 */
	private static boolean isWhitespace(char c) {

		return Character.isWhitespace(c);

	}

	static public String typeName(int tok) {
		String rc;

		switch (tok) {
			case 1:
			rc = "start";
			break;
			case 2:
			rc = "string";
			break;
			case '/':
			rc = "'/'";
			break;
			case 5:
			rc = "EOI";
			break;
			case ';':
			rc = "';'";
			break;
			case '=':
			rc = "'='";
			break;
			case 0:
			rc = "unknown";
			break;
			default:
			rc = "really unknown";
		}
		return rc;
	}

	public String getValue() {
		return value;
	}

	public void setInParamValue(boolean b) {
		inParamValue = b;
	}

}
