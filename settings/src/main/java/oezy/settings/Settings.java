/*
 * Keeps string values keyed by constants of an enum that implements ConfigurationKeys, read from
 * key=value text lines. The constructor loads a default file and then the current file into one
 * map, so current entries override defaults. Callers use get and set on the map, and save writes
 * every entry back to the current file.
 */
package oezy.settings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Settings<E extends Enum<E> & ConfigurationKeys>
{

	private File file;
	private Class<E> enumClass;
	private Map<E, String> data;

	@SuppressWarnings("javadoc")
	public Settings(final File def, final File curr, final Class<E> enumClass) throws IOException
	{
		this.file = curr;
		this.enumClass = enumClass;
		this.data = new HashMap<>();

		// The default file is read without creating it, so a missing default is skipped; the
		// current file is read second so its values win.
		open(def, false);
		open(curr, true);
	}

	@SuppressWarnings("javadoc")
	public void open() throws IOException
	{
		// Re-reads the current file over the map, so keys absent from the file keep their values.
		open(file, true);
	}

	private void open(final File dieses, final boolean create) throws IOException
	{
		if (create)
		{
			File parent = dieses.getParentFile();
			if (parent != null)
			{
				parent.mkdirs();
			}
			dieses.createNewFile();
		}
		if (!dieses.exists())
		{
			return;
		}
		BufferedReader fr = null;
		try
		{
			fr = new BufferedReader(new FileReader(dieses));
			for (String line = fr.readLine(); line != null; line = fr.readLine())
			{
				line = line.trim();
				if (line.isEmpty())
				{
					continue;
				}

				int pos = line.indexOf('=');
				// lines without a key/value separator are skipped
				if (pos < 0)
				{
					continue;
				}
				// Splits at the first '=' and does not trim the key: "A=b=c" gives key "A" and
				// value "b=c", while "A = b" gives key "A ", which no enum constant matches.
				String key = line.substring(0, pos);
				String val = line.substring(pos + 1);

				try
				{
					E keyEnum = Enum.valueOf(enumClass, key);
					this.data.put(keyEnum, val);
				}
				catch (IllegalArgumentException e)
				{
					System.out.println("While reading Settings: " + e.getMessage());
				}
			}
		}
		finally
		{
			if (fr != null)
			{
				fr.close();
			}
		}
	}

	@SuppressWarnings("javadoc")
	public void save() throws IOException
	{
		this.file.delete();

		BufferedWriter fw = null;
		try
		{
			fw = new BufferedWriter(new FileWriter(this.file));
			// Lines come out in HashMap order, not enum declaration order.
			for (Map.Entry<E, String> entry : this.data.entrySet())
			{
				fw.write(entry.getKey().name() + "=" + entry.getValue());
				fw.newLine();
			}
		}
		finally
		{
			if (fw != null)
			{
				fw.close();
			}
		}
	}

	@SuppressWarnings("javadoc")
	public String get(final E key)
	{
		String erg = this.data.get(key);

		// Unset keys read as "", the same as a key set to "".
		return erg == null ? "" : erg;
	}

	@SuppressWarnings("javadoc")
	public void set(final E key, final String value)
	{
		this.data.put(key, value);
	}

}
