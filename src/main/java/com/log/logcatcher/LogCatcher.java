/*
 * Writes a crash report to the file at outputPath in three dash-separated sections. The first
 * holds the message and stack frames of the deepest cause of the given throwable. The second holds
 * the given stack frames, each written as three lines: class, method and line number. The last is
 * the device log dumped by logcat, at info level and above and with timestamps. IO and interrupt
 * failures reach the caller as an IOException carrying only the original message.
 */
package com.log.logcatcher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class LogCatcher {

	public static void catchLog(String outputPath,StackTraceElement[] elements,Throwable ex) throws IOException
	{
		// A null path is rejected before any logcat process is started.
		if(outputPath == null)
			throw new IOException("path couldn't be null!");
		File dest = new File(outputPath);
		// An existing file is replaced by an empty one; a missing file is created later when the
		// FileOutputStream opens it.
		if(dest.exists())
		{
			dest.delete();
			dest.createNewFile();
		}
		
		BufferedReader reader = null;
		BufferedWriter writer = null;
		
		try
		{
			// 初始化reader
			Process process = Runtime.getRuntime().exec(new String[] {"logcat", "-d", "-v", "time", "-s", "*:I"});
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// 初始化writer
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dest)));
			String read;
			// 捕获异常的最底层cause
			if(ex != null)
			{
				// Follows the cause chain to its last link, so a wrapped exception contributes
				// only its innermost cause's message and frames; reassigning ex does not touch the
				// caller's reference.
				while(ex.getCause() != null)
				{
					ex = ex.getCause();
				}
				// String.valueOf writes the text "null" for a throwable without a message instead
				// of failing.
				writer.write(String.valueOf(ex.getLocalizedMessage()));
				writer.newLine();
				writer.write("-------------");
				writer.newLine();
				StackTraceElement[] causeElements = ex.getStackTrace();
				if(causeElements != null)
				{
					for(int i=0;i<causeElements.length;i++)
					{
						writer.write("ClassName:"+causeElements[i].getClassName());
						writer.newLine();
						writer.write("MethodName:"+causeElements[i].getMethodName());
						writer.newLine();
						writer.write("LineNumber"+causeElements[i].getLineNumber());
						writer.newLine();
					}
				}
			}
			writer.write("------------------");
			writer.newLine();
			// 捕获系统exception
			if(elements!=null)
			{
				for(int i=0;i<elements.length;i++)
				{
					writer.write("ClassName:"+elements[i].getClassName());
					writer.newLine();
					writer.write("MethodName:"+elements[i].getMethodName());
					writer.newLine();
					writer.write("LineNumber"+elements[i].getLineNumber());
					writer.newLine();
				}
			}
			writer.write("------------------");
			writer.newLine();
			//开启退出时执行finalize方法
			System.runFinalization();
			//捕获logcat
			while ((read = reader.readLine()) != null) 
			{
				// 每捕获一次清空logcat缓存
				Process clear = Runtime.getRuntime().exec(new String[]{"logcat", "-c"});
				// One clear process is started and waited for per line read from the dump, before
				// that line is written.
				clear.waitFor();
				clear.destroy();
				writer.write(read);
				writer.newLine();
			}
			process.destroy();
		}
		catch(InterruptedException e)
		{
			// An interrupt while waiting on a clear process reaches the caller as IOException, so
			// callers handle a single exception type.
			throw new IOException(e.getMessage());
		}
		catch(IOException e)
		{
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
		finally
		{
			// Close failures are ignored so they do not replace an exception already being thrown.
			try
			{
				if(reader != null)
				reader.close();
				if(writer != null)
				writer.close();
			}catch(IOException e){}
			
		}
	}
}
