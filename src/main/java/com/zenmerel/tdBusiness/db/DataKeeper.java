/*
 * Caches one Serializable object per class in the app's private file storage, using the object's
 * simple class name as the file name. keepSerializable first deletes any old file through clear,
 * then writes the object through GZIP-compressed Java serialization. readSerializable runs the
 * same chain in reverse and returns null when the file is missing or cannot be read. A read finds
 * the data only when it names the same class the object was written with, because the class name
 * alone picks the file.
 */
package com.zenmerel.tdBusiness.db;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 本机缓存
 */
public class DataKeeper
{
	/**
	 * 缓存数据
	 * 
	 * @param context
	 * @param object
	 */
	public static void keepSerializable(Context context, Serializable object)
	{
		ObjectOutputStream objOut = null;
		FileOutputStream fileStrout = null;
		// The file is keyed by the simple name only, so an object of class a.b.User is stored in a
		// file named "User".
		String fileName = object.getClass().getSimpleName();

		// 先删除之前的缓存
		clear(context, object.getClass());

		// Any I/O failure is swallowed here, so the caller cannot tell whether the object was
		// written.
		try
		{
			fileStrout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			GZIPOutputStream gzipStrout = new GZIPOutputStream(fileStrout);
			objOut = new ObjectOutputStream(gzipStrout);
			objOut.writeObject(object);
			objOut.flush();

		} catch (FileNotFoundException e)
		{

		} catch (IOException e)
		{

		} finally
		{
			// Closing the outermost stream also closes the GZIP and file streams beneath it. The
			// file stream is closed directly only when the object stream was never built.
			if (objOut != null)
			{
				try
				{
					objOut.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			} else if (fileStrout != null)
			{
				try
				{
					fileStrout.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 清除缓存
	 * 
	 * @param context
	 * @param cls
	 * @return
	 */
	public static boolean clear(Context context, Class<? extends Serializable> cls)
	{
		// Returns false when context is null or when no file with that name existed.
		boolean flag = false;
		String fileName = cls.getSimpleName();

		if (context != null)
		{
			flag = context.deleteFile(fileName);
		}

		return flag;
	}

	/**
	 * 读取缓存
	 * 
	 * @param context
	 * @param cls
	 * @return
	 */
	public static Serializable readSerializable(Context context, Class<? extends Serializable> cls)
	{
		Serializable object = null;
		String fileName = cls.getSimpleName();

		ObjectInputStream objIn = null;
		FileInputStream fileInput = null;

		try
		{
			// A missing file, corrupt data and an unknown class all end in the catch blocks below,
			// so object stays null.
			fileInput = context.openFileInput(fileName);
			GZIPInputStream gzipInput = new GZIPInputStream(fileInput);

			objIn = new ObjectInputStream(gzipInput);
			object = (Serializable) objIn.readObject();

		} catch (FileNotFoundException e)
		{

		} catch (StreamCorruptedException e)
		{

		} catch (IOException e)
		{

		} catch (ClassNotFoundException e)
		{
		} finally
		{
			if (objIn != null)
			{
				try
				{
					objIn.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			} else if (fileInput != null)
			{
				try
				{
					fileInput.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return object;
	}

}
