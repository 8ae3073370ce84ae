/*
 * Pairs a Gson instance with a target Type. A parse call reads JSON from a file or a string into
 * mData, and getElement returns it, so parse must run first.
 */
package com.tellato.xmedia.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;

public class ADXMediaParser<T> {
	protected Gson mGson;

	protected Type mType;
	protected T mData;

	public ADXMediaParser(Type type) {
		mType = type;
		mGson = new GsonBuilder().serializeNulls().create();
	}

	/**
	 * A missing path, a directory, or any read or syntax error leaves mData as it was, so a reused
	 * parser returns its earlier result.
	 */
	public void parse(File file) {
		try {
			if (file.exists() && file.isFile()) {
				try (FileReader reader = new FileReader(file)) {
					mData = mGson.fromJson(reader, mType);
				}
			}
		} catch (JsonIOException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public T getElement() {
		return mData;
	}

	/**
	 * On a syntax error mData also keeps its previous value.
	 */
	public void parse(String input) {
		try {
			mData = mGson.fromJson(input, mType);
		} catch (JsonIOException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}
}
