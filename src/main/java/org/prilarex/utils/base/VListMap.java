package org.prilarex.utils.base;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Map keeping keys in insertion order, so entries can also be read by index.
 */
public class VListMap<K, V>
{
	private final ArrayList<K> mKeys;
	private final HashMap<K, V> mMap;

	public VListMap() {
		mKeys = new ArrayList<K>();
		mMap = new HashMap<K, V>();
	}

	/**
	 * A new key goes to the end; an existing key keeps its place and only its value changes.
	 */
	public V put(K key, V value) {
		if(!mMap.containsKey(key)) {
			mKeys.add(key);
		}
		return mMap.put(key, value);
	}

	public V get(K key) {
		return mMap.get(key);
	}

	public V remove(K key) {
		if(mMap.containsKey(key)) {
			// Linear search of the key list, so removing costs time in proportion to the count.
			mKeys.remove(key);
		}
		return mMap.remove(key);
	}

	public V get(int index) {
		// Index follows insertion order. Out of range throws IndexOutOfBoundsException.
		return mMap.get(mKeys.get(index));
	}

	public K getKey(int index) {
		return mKeys.get(index);
	}

	public int count() {
		return mKeys.size();
	}
}
