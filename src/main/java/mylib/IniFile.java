/*
 * Keeps an INI file in memory as a map from section name to Properties. readLines loads the file
 * line by line through parseLine, getValue and setValue work only on the map, and commit rewrites
 * the whole file from it. Values set without a later commit are not saved, and values read before
 * readLines come back as the given defaults.
 */
package mylib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

public class IniFile {
	String filename = null;
	HashMap<String, Properties> sections = new HashMap<String,Properties>();

	/**
	 * Current section while parsing; parseLine puts key lines into its Properties, so keys before
	 * any header are ignored.
	 */
	transient String section;
	transient Properties properties;

	public IniFile(String strFName)throws IOException {
		section = null;
		properties = null;
		filename = strFName;
	}

	public boolean readLines() {
		try {
			sections.clear();
			FileReader FR = new FileReader(filename); // 对应文件的字符流
			BufferedReader reader = new BufferedReader(FR); // 对应字符流的缓冲流
			while (true) {
				String line = reader.readLine();
				if (line == null)
					break;
				parseLine(line);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private void parseLine(String line) throws IOException {
		String s = line.trim();
		if (s.startsWith(";"))
			return;
		if(s.matches("\\[.*\\]"))
		{
			// A line such as [db] gives section db; a repeated header replaces the earlier
			// section's Properties.
			section = s.replaceFirst("\\[(.*)\\]", "$1");
			properties = new Properties();
			sections.put(section, properties);
		}
		else if (s.matches(".*=.*") && (properties != null))
		{
			// Splits at the first '=' without trimming: a = b=c gives name "a " and value " b=c".
			// Lines without '=' and blank lines are ignored.
			int i = s.indexOf('=');
			String name = s.substring(0, i);
			String value = s.substring(i + 1);
			properties.setProperty(name,value);
		}
	}

	public String getValue(String section, String name,String defaultVal) throws IOException {
		Properties p = (Properties)sections.get(section);
		if (p != null)
		{
			String value = p.getProperty(name);
			if(value != null)
				defaultVal = value;
		}
		return defaultVal;
	}

	public boolean setValue(String section, String name, String value)
	{
		Properties p = (Properties)sections.get(section);
		if(p == null) {
			p = new Properties();
			sections.put(section,p);
		}
		p.setProperty(name,value);
		return true;
	}

	public boolean commit() throws IOException
	{
		// Opening the FileWriter truncates the file; sections and keys are then written in hash
		// order, and comment lines are gone since they were never stored.
		FileWriter fw = new FileWriter(filename);
		BufferedWriter bw = new BufferedWriter(fw);

		if (sections != null && sections.isEmpty() == false) {
			Set<Entry<String, Properties>> entryset = sections.entrySet();
			Iterator<Entry<String, Properties>> iterator = entryset.iterator();
		    while (iterator.hasNext()) {
		    	Entry<String,Properties> entry = iterator.next();
		        String strSection = entry.getKey();
		        Properties p = (Properties)sections.get(strSection);
		        
		        bw.write("["+strSection+"]");
		        bw.newLine();
				if (p != null && p.isEmpty() == false)
				{
					Iterator it = p.keySet().iterator();
					while (it.hasNext())
					{
						String key = (String) it.next();
						bw.write(key+"=");
						String value = p.getProperty(key);
						bw.write(value);
						bw.newLine();
					}
				}
		    }
		    
		    bw.flush();
		    bw.close();
		}
		else
		{
		    bw.flush();
		    bw.close();			
		}
		return true;
	}
}
