/*
 * Lets an implementing class act as a MutableList by sending every list operation to the list it
 * returns from container, so container is the only member to implement. All reads and writes reach
 * that one backing list. Thread safety and ordering are whatever that list provides.
 */
package com.heytap.store.base.core.activitylifecycle

/**
 * 对集合的委托类
 */
interface ActivitiesContainer<T> : MutableList<T> {
    /**
     * Should return the same list on each call; a new list per call would lose every write.
     */
    val container: MutableList<T>

    override val size: Int
        get() = container.size

    override fun contains(element: T) = container.contains(element)

    override fun containsAll(elements: Collection<T>) = container.containsAll(elements)

    override fun get(index: Int) = container[index]

    override fun indexOf(element: T) = container.indexOf(element)

    override fun isEmpty() = container.isEmpty()

    override fun iterator() = container.iterator()

    override fun lastIndexOf(element: T) = container.lastIndexOf(element)

    override fun add(element: T) = container.add(element)

    override fun add(index: Int, element: T) = container.add(index, element)

    override fun addAll(index: Int, elements: Collection<T>) = container.addAll(index, elements)

    override fun addAll(elements: Collection<T>) = container.addAll(elements)

    override fun clear() = container.clear()

    override fun listIterator(): MutableListIterator<T> = container.listIterator()

    override fun listIterator(index: Int) = container.listIterator(index)

    override fun remove(element: T) = container.remove(element)

    override fun removeAll(elements: Collection<T>) = container.removeAll(elements)

    override fun removeAt(index: Int) = container.removeAt(index)

    override fun retainAll(elements: Collection<T>) = container.retainAll(elements)

    override fun set(index: Int, element: T) = container.set(index, element)

    /**
     * Under the List contract this is a view of the backing list, so writes through it change
     * container.
     */
    override fun subList(fromIndex: Int, toIndex: Int) = container.subList(fromIndex, toIndex)

}
