package tiny.lib.sorm;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.Nullable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import tiny.lib.log.Log;
import tiny.lib.sorm.exceptions.NotWritableException;

/**
 * Dumps the database tables to a stream and restores them back.
 */
@SuppressWarnings("UnusedDeclaration")
public final class DumpManager {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
	/**
	 * Dump and restore both use the default charset, so a dump reads back correctly only where
	 * that charset is the same.
	 */
	private static final Charset CHARSET = Charset.defaultCharset();
	private static final byte[] BOM = new byte[]{(byte) 0xFF, (byte) 0xFD};
	private final DbSession database;
	private final DatabaseConfig config;

	DumpManager(DbSession database, DatabaseConfig config)
	{
		this.database = database;
		this.config = config;
	}


	/**
	 * Every result starts with '='; null gives an empty string, which decodeValue turns back into
	 * null. Newline, CR, tab, space, ';' and '%' are written as %XX of their UTF-8 bytes,
	 * uppercase hex. Example: "a b;" gives "=a%20b%3B".
	 */
	static String encodeValue(String s)
	{
		if (s == null) return "";
		int len = s.length();
		int start = 0, cur = 0;
		StringBuilder sb = null;

		while (start < len) {
			// skip plain chars
			while (cur < len && needsEncoding(s.charAt(cur))) cur += 1;

			// reached end of string?
			if (cur == len) {
				// start is still 0 only when nothing has been escaped, so the input can be
				// returned with just the '=' prefix.
				if (start == 0) {
					// no 'forbidden' chars - return original string
					return '=' + s;
				} else {
					// return prepared builder
					sb.append(s, start, len);
					return sb.toString();
				}
			}

			if (sb == null) {
				sb = new StringBuilder("=");
			}
			if (cur > start) {
				sb.append(s, start, cur);
			}

			// process 'forbidden' chars while any
			start = cur + 1;
			while (start < len && !needsEncoding(s.charAt(start))) start += 1;

			// convert string to bytes
			CharSequence sub = s.subSequence(cur, start);
			try {
				byte[] bytes = sub.toString().getBytes("utf8");
				for (byte b : bytes) {
					sb.append('%');
					sb.append(HEX_DIGITS[(b & 0xF0) >> 4]);
					sb.append(HEX_DIGITS[b & 0xF]);
				}
			} catch (UnsupportedEncodingException ex) {
				// UTF-8 is always supported, so this cannot happen.
				throw new AssertionError(ex);
			}

			// advance position and go to next token
			cur = start;
		}
		if (sb == null) return '=' + s;
		return sb.toString();
	}

	/**
	 * Decodes string.
	 *
	 * @param s String that starts with '='.
	 * @return Decoded string with BOM in the error place
	 */
	private static String decodeValue(String s)
	{
		// Null or empty input gives null, matching what encodeValue writes for null; "=" alone
		// gives an empty string. Each run of %XX escapes is decoded as UTF-8 as a whole, so
		// multi-byte characters come back intact.
		if (s == null || s.length() == 0) return null;
		StringBuilder sb = null;
		int len = s.length();
		if (s.charAt(0) != '=') throw new RuntimeException("Wrong encoding");
		ByteArrayOutputStream baos = null;
		int offs = 1;

		// find '%' in string
		int start = offs;

		while (offs < len) {
			start = s.indexOf('%', offs);
			if (start == -1) {
				if (sb == null) {
					// return directly
					return s.substring(1);
				} else {
					// just append left chars
					sb.append(s, offs, len);
					break;
				}
			}
			if (sb == null) {
				sb = new StringBuilder(len);
				baos = new ByteArrayOutputStream(4);
			} else {
				baos.reset();
			}

			// append first string
			if (start > offs) {
				sb.append(s, offs, start);
				offs = start;
			}

			// collect bytes
			do {
				try {
					// A '%' with fewer than two characters after it, or with non-hex digits, puts
					// the BOM bytes in place of a byte.
					if (start + 2 >= len) {
						baos.write(BOM);
					} else {
						int digit1 = Character.digit(s.charAt(start + 1), 16);
						int digit2 = Character.digit(s.charAt(start + 2), 16);
						if (digit1 != -1 && digit2 != -1) {
							baos.write((digit1 << 4) + digit2);
						} else {
							baos.write(BOM);
						}
					}
					// Every escape consumes three characters, even an invalid one; a directly
					// following '%' continues the same byte run.
					offs = start + 3;
					if (offs >= len || s.charAt(offs) != '%') {
						// end of byte sequence
						break;
					}
					start = offs;
				} catch (UnsupportedEncodingException e) {
					// should never happen
					throw new AssertionError(e);
				} catch (IOException e) {
					// should never happen
					throw new AssertionError(e);
				}
			} while (true);

			try {
				sb.append(baos.toString("utf8"));
			} catch (UnsupportedEncodingException e) {
				// should never happen
				throw new AssertionError(e);
			}
		}

		if (sb == null) {
			// not a heavy loaded string
			return s.substring(1);
		} else {
			return sb.toString();
		}
	}

	/**
	 * Returns false for exactly the six characters encodeValue escapes, and true for all others.
	 */
	private static boolean needsEncoding(char c)
	{
		return (c == '\n' || c == '\r' || c == '\t' || c == ' ' || c == ';' || c == '%') ? false : true;
	}

	/**
	 * This method collects all {@link PersistentDbObject}'s objects from a database and dumps it to specified output stream
	 * in a human and machine readable format.
	 *
	 * @param os            Stream to write
	 * @param blackListDump A list of a {@link tiny.lib.sorm.PersistentDbObject} objects to ignore
	 * @param closeStream   Whether to close stream after writing complete
	 * @return true if dump successful
	 */
	public final boolean dump(OutputStream os, @Nullable Class[] blackListDump, boolean closeStream)
	{
		// Format: per table a "TABLE" line, a "COLUMNS" line and one "ROW" line per record; every
		// value is encoded and followed by ';', lines end in CRLF and a blank line closes each
		// table.
		OutputStreamWriter osw = new OutputStreamWriter(os, CHARSET);
		DumpWriter dw = new DumpWriter(osw);
		try {
			global:
			for (Class<? extends PersistentDbObject> oc : config.getObjects()) {
				boolean ignored = false;
				// Blacklisted classes are compared by identity.
				if (blackListDump != null)
					for (Class dpo : blackListDump) {
						if (dpo == oc) {
							ignored = true;
							break;
						}
					}
				if (ignored) continue global;
				// Stops at the first failed table; the tables before it are already written.
				if (!dumpCollection(oc, dw)) return false;
			}
			dw.flush();
			osw.flush();
			return true;
		} catch (IOException e) {
			Log.error("dump failed", e);
			return false;
		} finally {
			try {
				// Flush and close errors here are ignored; a failed final flush on success is
				// reported by the try block above.
				dw.flush();
			} catch (IOException e) {
			}
			try {
				osw.flush();
			} catch (IOException e) {
			}
			if (closeStream) {
				try {
					dw.close();
				} catch (IOException e) {
				}
				try {
					osw.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Dumps a collection to a special {@link tiny.lib.sorm.DumpManager.DumpWriter} writer
	 *
	 * @param objectClass Class to dump
	 * @param dw          A dumper
	 * @return true if no error occurred
	 */
	private boolean dumpCollection(Class<? extends PersistentDbObject> objectClass, DumpWriter dw)
	{
		String tableName = PersistentDbObject.getTableName(objectClass);
		Cursor c = null;
		try {
			dw.writeRaw("TABLE ").writeEncoded(tableName).lineBreak();
			// Rows are read in _id order.
			c = database.database.query(tableName, null, null, null, null, null, "_id");
			PersistentDbObject.CursorDescriptor cd = PersistentDbObject.getCursorDesc(objectClass, c);
			dw.writeRaw("COLUMNS ");
			for (PersistentMembers.ColumnInfo ci : cd.columns) {
				// Null descriptor entries are skipped in both the header and the rows, so ROW
				// values stay aligned with the COLUMNS names.
				if (ci == null) continue;
				dw.writeEncoded(ci.name);
				dw.writeSeparator();
			}
			dw.lineBreak();
			int fieldCount = cd.columns.length;
			while (c.moveToNext()) {
				dw.writeRaw("ROW ");
				for (int i = 0; i < fieldCount; i += 1) {
					// Entry i of the descriptor is taken to describe cursor column i.
					if (cd.columns[i] == null) continue;
					// A null value becomes an empty token, which restores as null.
					dw.writeEncoded(c.getString(i));
					dw.writeSeparator();
				}
				dw.lineBreak();
			}
			c.close();
			// The blank line ends the table section; restore skips empty lines.
			dw.lineBreak();
			return true;
		} catch (IOException e) {
			Log.error("dumpCollection failed", e);
			if (c != null) c.close();
		}
		return false;
	}

	/**
	 * Restore database from a stream.
	 *
	 * @param is          Stream to read
	 * @param closeStream Whether to close stream after reading complete
	 * @param forceClean  If true, tables of the dump that are not configured are skipped without logging
	 * @return false if a table could not be restored
	 */
	public final boolean restore(InputStream is, boolean closeStream, boolean forceClean)
	{
		if (!database.writable) {
			throw new NotWritableException("Database not writable");
		}
		InputStreamReader isr = new InputStreamReader(is, CHARSET);
		DumpReader dr = new DumpReader(isr);
		HashMap<String, Class> tableObjects = new HashMap<String, Class>();
		for (Class<? extends PersistentDbObject> oc : config.getObjects()) {
			String tableName = PersistentDbObject.getTableName(oc);
			tableObjects.put(tableName, oc);
		}
		try {
			String ln;
			try {
				while ((ln = dr.readLine()) != null) {
					ln = ln.trim();
					if (ln.length() == 0) continue;
					if (ln.startsWith("TABLE ")) {
						// 6 is the length of "TABLE ".
						String tableName = decodeValue(ln.substring(6));
						Class tableClass = tableObjects.get(tableName);
						if (tableClass == null) {
							if (!forceClean)
								Log.error("Unknown table %s in dump", tableName);
							continue;
						}
						if (!restoreCollection(tableClass, dr)) {
							return false;
						}
					} else {
						Log.debug("Unrecognized dump line '%s'", ln);
					}
				}
				return true;
			} catch (IOException e) {
				Log.error("restoreDump failed", e);
			}
			return false;
		} finally {
			if (closeStream) {
				try {
					dr.close();
				} catch (IOException e) {
				}
				try {
					isr.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Clears the table of the given class and restores its rows from the reader.
	 *
	 * @param oc Database class to restore
	 * @param dr Reader positioned after the table line
	 * @return true if no error occured
	 */
	private boolean restoreCollection(Class<? extends PersistentDbObject> oc, DumpReader dr)
	{
		// Deletes all rows of the table before inserting the dumped ones; if an insert fails, the
		// rows inserted so far stay.
		try {
			String ln = dr.readLine();
			if (ln == null || !ln.startsWith("COLUMNS ")) {
				Log.warn("Dump malformed");
				return false;
			}
			String tableName = PersistentDbObject.getTableName(oc);
			Cursor c = database.database.query(tableName, null, null, null, null, null, null);
			PersistentDbObject.CursorDescriptor cd = PersistentDbObject.getCursorDesc(oc, c);
			c.close();
			Tokenizer tok = new Tokenizer();
			ArrayList<String> columns = new ArrayList<String>();
			int actualColumns = 0;
			// 8 is the length of "COLUMNS ".
			tok.reset(ln.substring(8), 0);
			string:
			while ((ln = tok.nextToken()) != null) {
				String columnName = decodeValue(ln);
				boolean found = false;
				column:
				for (PersistentMembers.ColumnInfo ci : cd.columns) {
					if (ci != null && ci.name.equals(columnName)) {
						columns.add(ci.name);
						actualColumns += 1;
						found = true;
						break column;
					}
				}
				// A dump column unknown to the class gets a null slot, so later values keep their
				// positions and its values are dropped.
				if (!found) columns.add(null);
			}
			// Now reload table
			database.delete(tableName, null, null);

			String[] columnArray = columns.toArray(new String[columns.size()]);
			ContentValues cv = new ContentValues(actualColumns);
			// Reading stops at the first line not starting with "ROW "; that line, normally the
			// blank one after the table, is consumed. With no known columns, rows are read but
			// nothing is inserted.
			while ((ln = dr.readLine()) != null && ln.startsWith("ROW ")) {
				if (actualColumns == 0) continue;
				// 4 is the length of "ROW ".
				tok.reset(ln, 4);
				int value = 0;
				string:
				while ((ln = tok.nextToken()) != null) {
					// A ROW with more tokens than the COLUMNS line throws
					// ArrayIndexOutOfBoundsException.
					String key = columnArray[value];
					value += 1;
					if (key == null) {
						continue string;
					}
					// An empty token decodes to null, so the column is stored as NULL.
					cv.put(key, decodeValue(ln));
				}
				if (database.database.insert(tableName, null, cv) == -1) {
					return false;
				}
				// The same ContentValues is reused for every row, so it must be cleared after each
				// insert.
				cv.clear();
			}
			return true;
		} catch (IOException e) {
			Log.error("restoreCollection %s failed", e, oc.getName());
		}
		return false;
	}

	static final class DumpWriter extends BufferedWriter {

		public DumpWriter(Writer out)
		{
			super(out, 16384);
		}

		public DumpWriter lineBreak() throws IOException
		{
			// CRLF endings; BufferedReader.readLine accepts them.
			super.write("\r\n");
			return this;
		}

		public DumpWriter writeRaw(String s) throws IOException
		{
			super.write(s);
			return this;
		}

		public DumpWriter writeEncoded(String s) throws IOException
		{
			super.write(encodeValue(s));
			return this;
		}

		public DumpWriter writeSeparator() throws IOException
		{
			super.write(';');
			return this;
		}

	}

	static final class DumpReader extends BufferedReader {

		/**
		 * Creates a buffering character-input stream that uses a 16384-char input buffer.
		 *
		 * @param in A Reader
		 */
		public DumpReader(Reader in)
		{
			super(in, 16384);
		}
	}

	/**
	 * Splits on ';'. A trailing ';' gives no empty last token: "=a;=b;" gives "=a" and "=b", then
	 * null. ";;" gives an empty token between them.
	 */
	static final class Tokenizer {
		private char delimiter = ';';
		private String input;
		/**
		 * -1 marks an exhausted tokenizer; nextToken returns null until reset.
		 */
		private int position = -1;
		private int length;

		public Tokenizer()
		{
		}

		public final void reset(String input, int position)
		{
			this.input = input;
			this.position = position;
			this.length = input.length();
		}

		public final String nextToken()
		{
			if (position < 0 || position >= length) {
				return null;
			}
			int nextPos = input.indexOf(delimiter, position);
			String result;
			if (nextPos < 0) {
				result = input.substring(position);
			} else {
				result = input.substring(position, nextPos);
			}
			position = nextPos < 0 ? nextPos : (nextPos + 1);
			return result;
		}
	}
}
