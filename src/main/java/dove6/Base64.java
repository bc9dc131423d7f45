/*
 * Converts bytes to and from Base64 text using the standard alphabet with '=' padding. encode
 * takes the input three bytes at a time, writes four characters per group and breaks lines after
 * every 15 groups. decode skips characters at or below a space between groups, so those line
 * breaks pass through. base64Encode fills an exact-size char array without line breaks, reading
 * table, which the static block fills with the same 64 characters as alphabet.
 */
package dove6;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {

	// El Alfabeto..
	private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();
	private static char[] table = new char[64];
	static {
		int j = 0;
		for (char c = 'A'; c <= 'Z'; c++)
			table[j++] = c;
		for (char c = 'a'; c <= 'z'; c++)
			table[j++] = c;
		for (char c = '0'; c <= '9'; c++)
			table[j++] = c;
		table[j++] = '+';
		table[j] = '/';
	}

	public static String encode(byte[] in) {
		return encode(in, 0, in.length, null).toString();
	}

	public static StringBuffer encode(byte[] in, int iOff, int iLen,
			StringBuffer sb) {
		if (sb == null)
			sb = new StringBuffer(in.length * 3 / 2);
		int ip = iOff;
		// iEnd is the last start index that still leaves a full three-byte group; e.g. iOff 0 and
		// iLen 5 give iEnd 2, so one group is encoded and two bytes remain for the tail.
		int iEnd = iOff + iLen - 3;
		int i = 0;
		while (ip <= iEnd) {
			int i0 = in[ip++] & 0xff;
			int i1 = in[ip++] & 0xff;
			int i2 = in[ip++] & 0xff;
			int o0 = (i0 << 16) | (i1 << 8) | i2;
			sb.append(alphabet[(o0 >> 18) & 63]);
			sb.append(alphabet[(o0 >> 12) & 63]);
			sb.append(alphabet[(o0 >> 6) & 63]);
			sb.append(alphabet[o0 & 63]);
			// a capo ogni 15 gruppi da 4 caratteri
			if (i++ >= 14) {
				i = 0;
				sb.append("\r\n");
			}
		}
		// After the loop ip is two bytes short of the end, one byte short, or at the end; missing
		// low bits are zero and each missing byte becomes one '='.
		if (ip == iOff + iLen - 2) {
			int i0 = in[ip++] & 0xff;
			int i1 = in[ip++] & 0xff;
			int o0 = (i0 << 16) | (i1 << 8);
			sb.append(alphabet[(o0 >> 18) & 63]);
			sb.append(alphabet[(o0 >> 12) & 63]);
			sb.append(alphabet[(o0 >> 6) & 63]);
			sb.append("=");
		} else if (ip == iOff + iLen - 1) {
			int i0 = in[ip++] & 0xff;
			int o0 = (i0 << 16);
			sb.append(alphabet[(o0 >> 18) & 63]);
			sb.append(alphabet[(o0 >> 12) & 63]);
			sb.append("==");
		}
		return sb;
	}

	private static int decodeChar(char c) {
		if (c >= 'A' && c <= 'Z') {
			return c - 65;
		} else if (c >= 'a' && c <= 'z') {
			return c - 97 + 26;
		} else if (c >= '0' && c <= '9') {
			return c - 48 + 26 + 26;
		}
		switch (c) {
		case '+':
			return 62;
		case '/':
			return 63;
		case '=':
			// Padding decodes as 0, so it adds no bits to the group value.
			return 0;
		default:
			throw new RuntimeException("unexpected code: " + c);
		}
	}

	public static byte[] decode(String s) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			decode(s, output);
		} catch (IOException e) {
			throw new RuntimeException();
		}
		return output.toByteArray();
	}

	public static void decode(String s, OutputStream os) throws IOException {
		int i = 0;
		int len = s.length();
		while (true) {
			while (i < len && s.charAt(i) <= ' ')
				i++;
			if (i == len)
				break;
			// Each pass reads exactly four characters after the skipped whitespace, so a final
			// group shorter than four makes charAt throw; a '=' in the third or fourth slot stops
			// decoding after one or two bytes.
			int tri = (decodeChar(s.charAt(i)) << 18)
					+ (decodeChar(s.charAt(i + 1)) << 12)
					+ (decodeChar(s.charAt(i + 2)) << 6)
					+ (decodeChar(s.charAt(i + 3)));

			os.write((tri >> 16) & 255);
			if (s.charAt(i + 2) == '=')
				break;
			os.write((tri >> 8) & 255);
			if (s.charAt(i + 3) == '=')
				break;
			os.write(tri & 255);

			i += 4;
		}
	}

	public static String base64Encode(byte[] source) {
		int sLen = source.length;
		// numero di caratteri significativi, senza il riempimento '='
		int dataLen = ((sLen << 2) + 2) / 3;
		int dLen = ((sLen + 2) / 3) << 2;
		char[] dest = new char[dLen];
		int si = 0;
		int di = 0;
		while (si < sLen) {
			int b0 = (source[si++]) & 0xFF;
			int b1 = 0;
			if (si < sLen) {
				b1 = (source[si++]) & 0xFF;
			}
			int b2 = 0;
			if (si < sLen) {
				b2 = (source[si++]) & 0xFF;
			}
			int c0 = b0 >>> 2;
			int c1 = ((b0 & 3) << 4) | (b1 >>> 4);
			int c2 = ((b1 & 0xF) << 2) | (b2 >>> 6);
			int c3 = b2 & 0x3F;
			dest[di++] = table[c0];
			dest[di++] = table[c1];
			dest[di] = (di < dataLen ? table[c2] : '=');
			di++;
			dest[di] = (di < dataLen ? table[c3] : '=');
			di++;
		}
		return new String(dest);
	}
}
