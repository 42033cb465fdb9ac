/*
 * Keeps items in insertion order in a list: push appends, remove drops the first equal item, and
 * the iterator walks indexes from the end down to 0.
 */
package me.solvino.common.function.algorithm.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Stack over an array list; iteration runs from the top (last pushed) down.
 */
public class ArrayStack<T> implements Iterable<T> {
	private final ArrayList<T> items = new ArrayList<>();

	public void push(T item) {
		items.add(item);
	}

	public boolean remove(T item) {
		return items.remove(item);
	}

	public void clear() {
		items.clear();
	}

	@Override
	public Iterator<T> iterator() {
		return new Iterator<T>() {
			private int next = items.size() - 1;

			@Override
			public boolean hasNext() {
				return next >= 0;
			}

			@Override
			public T next() {
				// Called past the bottom, get(-1) throws IndexOutOfBoundsException.
				return items.get(next--);
			}
		};
	}
}
