/*
 * Serves files packaged in the app's assets through content URIs, treating the URI path without
 * its leading slash as the asset name. onCreate caches the AssetManager that query, openAssetFile
 * and openTypedAssetFile all read from. query returns one row of display name, optional size, MIME
 * type and data, with the last path segment as both name and data; the two open methods hand back
 * the asset's descriptor. Insert, update and delete change nothing, and getType reports image/jpeg
 * for every URI.
 */
package com.mivorio.dev637672.app711081;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	private AssetManager assetManager;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@SuppressWarnings("null")
	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		long fileLength = 0;
		// The asset path is the uri path without its leading slash
		String filePath = uri.getPath().substring(1);
		if (filePath != null) {
			try {
				AssetFileDescriptor afd = assetManager.openFd(filePath);
				if (afd != null) {
					fileLength = afd.getLength();
					try {
						// The descriptor is opened only to read its length, so it is closed here;
						// a close failure does not change the length already read.
						afd.close();
					} catch (IOException e) {
					}
				} else
					fileLength = 0;
			} catch (IOException e) {
				// An asset that cannot be opened is reported like an empty one, without a size
				// column, rather than failing the query.
				fileLength = 0;
			}
		}

		String[] columns;
		// A zero length drops the SIZE column entirely, so the row values below must match
		// whichever column set was chosen.
		if (fileLength == 0) {
			columns = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE, MediaStore.MediaColumns.DATA };
		} else {
			columns = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Video.Media.MIME_TYPE, MediaStore.MediaColumns.DATA };
		}
		MatrixCursor cursor = new MatrixCursor(columns);

		if (fileLength == 0) {
			cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
		} else {
			cursor.addRow(new Object[] { uri.getLastPathSegment(), fileLength, "image/jpeg", uri.getLastPathSegment() });
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return null;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {

		String filePath = uri.getPath().substring(1);
		if (filePath != null) {
			AssetFileDescriptor afd;
			try {
				afd = assetManager.openFd(filePath);
			} catch (IOException e) {
				// The override may only throw FileNotFoundException, so the IOException is
				// rewrapped with a readable message.
				throw new FileNotFoundException(buildErrorMessage(uri));
			}
			return afd;
		} else
			throw new FileNotFoundException(buildErrorMessage(uri));
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {

		String filePath = uri.getPath().substring(1);
		if (filePath != null) {
			AssetFileDescriptor afd;
			try {
				afd = assetManager.openFd(filePath);
			} catch (IOException e) {
				throw new FileNotFoundException(buildErrorMessage(uri));
			}
			return afd;
		} else
			throw new FileNotFoundException(buildErrorMessage(uri));
	}

	private static String buildErrorMessage(Uri uri) {
		// Uses the application instance because this static helper has no context; the URI fills
		// the string's format argument.
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}
}
