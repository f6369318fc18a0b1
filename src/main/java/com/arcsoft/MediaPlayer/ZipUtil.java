/*
 * GZIP-compresses text into a string holding one compressed byte per char via ISO-8859-1, and
 * inflates such a string back. Both methods return null or empty input unchanged, and both use the
 * platform default charset for the text bytes.
 */
package com.arcsoft.MediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import lombok.SneakyThrows;

class ZipUtil 
{         
	/**
	 * Lets the stream's IOException escape unchecked.
	 */
	@SneakyThrows
	public static String compress(String str) 
	{           
		if (str == null || str.length() == 0)
			return str;
		String compressStr = "";
		
		// 是原字符串变为二进制流
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip;
		
		gzip = new GZIPOutputStream(out);
		
		gzip.write(str.getBytes());
		
		// Closing writes the GZIP trailer, so the output is only complete after this.
		gzip.close();

		 //将二进制流变成字符串
		compressStr = out.toString("ISO-8859-1");
		
		return compressStr;         
	}  
  
	//对字符串解压           
	public static String uncompress(String str) throws IOException
	{
		if (str == null || str.length() == 0)
			return str;
		
		String unCompressedStr = "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		// 将字符串变成二进制流
		ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
		
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[256];
		int n;
		
		while (true)
		{
			// Returns -1 at end of stream, which ends the loop.
			n = gunzip.read(buffer);
			
			if (n < 0)
				break;
			
			//将缓冲区的数据输出
			out.write(buffer, 0, n);
		}

		//还原成字符串并返回
		unCompressedStr = out.toString();
		
		return unCompressedStr;         
	} 
}
