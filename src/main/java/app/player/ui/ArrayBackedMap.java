/*
 * A small map without hashing: lookups, puts and removals scan the entries in insertion order.
 * Removal shifts the later pairs left, so entries stay packed in the first count pairs.
 */
package app.player.ui;

/**
 * Keys and values kept in one array, two slots per entry (key at 2i, value at 2i + 1), searched
 * linearly.
 */
public class ArrayBackedMap<K, V> {

	/**
	 * Starts with room for four entries.
	 */
	Object[] keyValues = new Object[8];
	int count;

	public int size() {
		return count;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public int indexOfKey(Object key) {
		for (int i = 0; i < count; i++) {
			// Null keys are allowed and match only a stored null.
			if (key == null ? keyValues[i << 1] == null : key.equals(keyValues[i << 1])) {
				return i;
			}
		}
		return -1;
	}

	public int indexOfValue(Object value) {
		for (int i = 0; i < count; i++) {
			Object v = keyValues[(i << 1) + 1];
			if (value == null ? v == null : value.equals(v)) {
				return i;
			}
		}
		return -1;
	}

	public boolean containsKey(Object key) {
		return indexOfKey(key) >= 0;
	}

	public boolean containsValue(Object value) {
		return indexOfValue(value) >= 0;
	}

	@SuppressWarnings("unchecked")
	public V get(Object key) {
		int index = indexOfKey(key);
		// A missing key and a key mapped to null both give null.
		return index >= 0 ? (V) keyValues[(index << 1) + 1] : null;
	}

	public V put(K key, V value) {
		int index = indexOfKey(key);
		// An existing key keeps its slot; only the value changes, and the old value is returned.
		if (index >= 0) {
			return setValueAt(index, value);
		}
		ensureCapacity(count + 1);
		keyValues[count << 1] = key;
		keyValues[(count << 1) + 1] = value;
		count++;
		return null;
	}

	@SuppressWarnings("unchecked")
	public V setValueAt(int index, V value) {
		int slot = (index << 1) + 1;
		V old = (V) keyValues[slot];
		keyValues[slot] = value;
		return old;
	}

	@SuppressWarnings("unchecked")
	public V removeAt(int index) {
		V old = (V) keyValues[(index << 1) + 1];
		// Example: count 3 and removeAt(0) copies slots 2 to 5 onto 0 to 3, then count drops to 2
		// and slots 4 and 5 are cleared.
		System.arraycopy(keyValues, (index + 1) << 1, keyValues, index << 1, (count - index - 1) << 1);
		count--;
		// Clearing the freed last pair drops references to removed objects.
		keyValues[count << 1] = null;
		keyValues[(count << 1) + 1] = null;
		return old;
	}

	public V remove(Object key) {
		int index = indexOfKey(key);
		return index >= 0 ? removeAt(index) : null;
	}

	public void ensureCapacity(int minimumCapacity) {
		// minimumCapacity counts entries, so the slots needed are twice that, and the array at
		// least doubles: with 8 slots, putting a fifth entry asks for 10 and grows to 16.
		if (keyValues.length < minimumCapacity << 1) {
			Object[] grown = new Object[Math.max(minimumCapacity << 1, keyValues.length << 1)];
			System.arraycopy(keyValues, 0, grown, 0, count << 1);
			keyValues = grown;
		}
	}

	public void clear() {
		java.util.Arrays.fill(keyValues, null);
		count = 0;
	}
}
