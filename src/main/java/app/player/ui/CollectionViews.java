/*
 * Gives index-based map storage the Set and Collection views a Map needs. The subclass supplies
 * size, lookup, write and removal by index, and IndexIterator walks indexes 0 to size - 1 through
 * them. Every view reads through to the storage, so changes show at once, and clear on any view
 * empties the whole map.
 */
package app.player.ui;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Entry, key and value views over a map stored by index; the subclass says how to reach it.
 */
abstract class CollectionViews<K, V> {

	protected abstract int colGetSize();

	/**
	 * Offset 0 returns the key at the index, and 1 returns the value.
	 */
	protected abstract Object colGetEntry(int index, int offset);

	protected abstract int colIndexOfKey(Object key);

	protected abstract int colIndexOfValue(Object value);

	protected abstract Map<K, V> colGetMap();

	protected abstract void colPut(K key, V value);

	protected abstract V colSetValue(int index, V value);

	protected abstract void colRemoveAt(int index);

	protected abstract void colClear();

	/**
	 * Checks keys only: true when every item is a key of the map, and also true for an empty
	 * collection.
	 */
	public static <K, V> boolean containsAllHelper(Map<K, V> map, Collection<?> collection) {
		for (Object item : collection) {
			if (!map.containsKey(item)) {
				return false;
			}
		}
		return true;
	}

	/** Walks the indexes; offset 0 gives keys, 1 values, -1 entries. */
	private class IndexIterator<T> implements Iterator<T> {
		private final int offset;
		private int index;
		private boolean removable;

		IndexIterator(int offset) {
			this.offset = offset;
		}

		@Override
		public boolean hasNext() {
			// The size is read on every call, so removals made through the iterator shorten the
			// walk.
			return index < colGetSize();
		}

		@SuppressWarnings("unchecked")
		@Override
		public T next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			final int at = index++;
			removable = true;
			if (offset >= 0) {
				return (T) colGetEntry(at, offset);
			}
			// Each entry is a new SimpleEntry holding copies of the key and value; its setValue
			// updates that copy and also writes through to the storage.
			return (T) new AbstractMap.SimpleEntry<K, V>((K) colGetEntry(at, 0), (V) colGetEntry(at, 1)) {
				@Override
				public V setValue(V value) {
					super.setValue(value);
					// Returns what colSetValue returns, not SimpleEntry's old value.
					return colSetValue(at, value);
				}
			};
		}

		@Override
		public void remove() {
			if (!removable) {
				throw new IllegalStateException();
			}
			// Stepping the index back means that, when removal shifts later entries down, the
			// entry now at the removed index is visited next: removing at index 2 resets index to
			// 2. A second remove before next throws.
			colRemoveAt(--index);
			removable = false;
		}
	}

	public Set<Map.Entry<K, V>> getEntrySet() {
		// Only reading, iterator removal and clear are supported; add falls through to
		// AbstractCollection, which throws UnsupportedOperationException.
		return new AbstractSet<Map.Entry<K, V>>() {
			@Override
			public Iterator<Map.Entry<K, V>> iterator() {
				return new IndexIterator<Map.Entry<K, V>>(-1);
			}

			@Override
			public int size() {
				return colGetSize();
			}

			@Override
			public void clear() {
				colClear();
			}
		};
	}

	public Set<K> getKeySet() {
		return new AbstractSet<K>() {
			@Override
			public Iterator<K> iterator() {
				return new IndexIterator<K>(0);
			}

			@Override
			public int size() {
				return colGetSize();
			}

			@Override
			public boolean contains(Object key) {
				return colIndexOfKey(key) >= 0;
			}

			@Override
			public void clear() {
				colClear();
			}
		};
	}

	public Collection<V> getValues() {
		return new AbstractCollection<V>() {
			@Override
			public Iterator<V> iterator() {
				return new IndexIterator<V>(1);
			}

			@Override
			public int size() {
				return colGetSize();
			}

			@Override
			public boolean contains(Object value) {
				return colIndexOfValue(value) >= 0;
			}

			@Override
			public void clear() {
				colClear();
			}
		};
	}
}
