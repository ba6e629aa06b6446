package com.mivorio.dev637672.app711081;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Nothing is written to or read from the parcel, so every unparcelled item is a fresh empty
 * instance with no state carried across.
 */
public final class AudioItem implements Parcelable {

	// creator - used when un-parcelling our parcel (creating the object)
	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator() {
		public AudioItem createFromParcel(Parcel in) {
			return new AudioItem();
		}

		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	private AudioItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Flatten this object in to a Parcel
	 *
	 * @param dest The Parcel in which the object should be written.
	 * @param flags Additional flags about how the object should be written.
	 * May be 0 or Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
	 */
	public void writeToParcel(Parcel dest, int flags) {
	}
}
