/*
 * Map over ArrayBackedMap's storage that adds the java.util.Map collection views. One
 * CollectionViews adapter, built lazily on first use and then reused, answers entrySet, keySet and
 * values by calling back into this map, so the views read and write the live entries rather than a
 * snapshot.
 */
package app.player.ui;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class KeyValueMap<K, V> extends ArrayBackedMap<K, V> implements Map<K, V> {

	CollectionViews<K, V> collectionView;

	private CollectionViews<K, V> getCollectionView() {
		if (collectionView == null) {
			collectionView = new CollectionViews<K, V>() {
				@Override
				protected int colGetSize() {
					// The size every view reports is the map's current count.
					return KeyValueMap.this.count;
				}

				// keys and values are stored interleaved, two slots per entry
				@Override
				protected Object colGetEntry(int index, int offset) {
					// Example: index 2 with offset 1 reads slot (2 << 1) + 1 = 5.
					return KeyValueMap.this.keyValues[(index << 1) + offset];
				}

				@Override
				protected int colIndexOfKey(Object key) {
					return KeyValueMap.this.indexOfKey(key);
				}

				@Override
				protected int colIndexOfValue(Object value) {
					return KeyValueMap.this.indexOfValue(value);
				}

				@Override
				protected Map<K, V> colGetMap() {
					return KeyValueMap.this;
				}

				@Override
				protected void colPut(K key, V value) {
					KeyValueMap.this.put(key, value);
				}

				@Override
				protected V colSetValue(int index, V value) {
					return KeyValueMap.this.setValueAt(index, value);
				}

				@Override
				protected void colRemoveAt(int index) {
					KeyValueMap.this.removeAt(index);
				}

				@Override
				protected void colClear() {
					KeyValueMap.this.clear();
				}

			};
		}

		return collectionView;
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> map) {
		// Reserves count plus the incoming size before the puts; keys already present are counted
		// too, so the reserve can exceed the final size.
		ensureCapacity(count + map.size());

		for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}

	public boolean containsAllValues(Collection<?> collection) {
		return CollectionViews.containsAllHelper(this, collection);
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		return getCollectionView().getEntrySet();
	}

	@Override
	public Set<K> keySet() {
		return getCollectionView().getKeySet();
	}

	@Override
	public Collection<V> values() {
		return getCollectionView().getValues();
	}

}
