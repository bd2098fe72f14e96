package com.melmeren.cube.common.datastructure;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map队列
 * 内部是一个LinkedHashMap，LinkedHashMap最大的作用就是用于存储有序的哈希队列，LinkedHashMap会通过accessOrder来决定队列的排序行为。
 *
 * @param <K,V>、LinkedHashMap的构造函数可以设置accessOrder。true为访问顺序排序，false为插入顺序排序。默认为false
 *
 */
public class MapQueue<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 5174885728825662238L;
	/**
	 * Zero or a negative size means no bound. A positive size evicts from the head once the queue
	 * grows past it.
	 */
	private int maxQueueSize = 0;

	public MapQueue() {
		super();
	}

	/**
	 * @MethodName: MapQueue   
	 * @Description: 初始化队列长度
	 * @param maxQueueSize
	 */
	public MapQueue(int maxQueueSize) {
		super();
		this.maxQueueSize = maxQueueSize;
	}

	/**
	 * @MethodName: MapQueue   
	 * @Description: 初始化队列长度
	 * @param maxQueueSize
	 * @param initialCapacity
	 */
	public MapQueue(int maxQueueSize, int initialCapacity) {
		super(initialCapacity);
		this.maxQueueSize = maxQueueSize;
	}

	/**
	 * @MethodName: MapQueue   
	 * @Description: 初始化队列长度
	 * @param maxQueueSize
	 * @param initialCapacity
	 * @param loadFactor
	 */
	public MapQueue(int maxQueueSize, int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
		this.maxQueueSize = maxQueueSize;
	}

	/**
	 * @MethodName: MapQueue   
	 * @Description: 初始化队列长度
	 * @param maxQueueSize
	 * @param initialCapacity
	 * @param loadFactor
	 * @param accessOrder
	 */
	public MapQueue(int maxQueueSize, int initialCapacity, float loadFactor,
			boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
		this.maxQueueSize = maxQueueSize;
	}
	
	/**
	 * @MethodName: MapQueue   
	 * @Description: 初始化队列长度
	 * @param maxQueueSize
	 * @param m
	 */
	public MapQueue(int maxQueueSize, Map<? extends K, ? extends V> m) {
		// maxQueueSize must be set before putAll so the eviction in removeEldestEntry applies. If
		// m has more entries than the max, only the last max entries in m's iteration order
		// remain.
		this.maxQueueSize = maxQueueSize;
		this.putAll(m);
	}


	/** 获取队列 长度
	 * @return int
	 */
	public int getMaxQueueSize() {
		return maxQueueSize;
	}


	/** 设置队列长度，超出部分从队首移除
	 * @param maxQueueSize 
	 */
	public void setMaxQueueSize(int maxQueueSize) {
		this.maxQueueSize = maxQueueSize;
		// Shrinking the limit never reaches removeEldestEntry, which fires only on insert, so the
		// trim is done here. The do-while always has an entry to remove, because size > max > 0.
		// Example: size 5 set to 2 removes three entries from the head.
		if (this.maxQueueSize > 0 && this.maxQueueSize < this.size()) {
			Iterator<Map.Entry<K, V>> iter = this.entrySet().iterator();
			do {
				iter.next();
				iter.remove();
			} while (maxQueueSize < this.size());
		}
	}
	
	/**
	 * @Methods: poll 
	 * @Description: 获取队首元素，并从队列删除该元素
	 * @return V 
	 */
	public V poll() {
		if(this.size() == 0) {
			return null;
		}
		// A stored null value returns null, the same as an empty queue.
		K k = this.keySet().iterator().next();
		return this.remove(k);
	}

	/**
	 * @Methods: peek 
	 * @Description: 获取队首元素，但不从队列删除该元素
	 * @return V 
	 */
	public V peek() {
		if(this.size() == 0) {
			return null;
		}
		// Iterating over values() is not an access, so peek leaves the order unchanged even with
		// accessOrder true.
		return this.values().iterator().next();
	}

	/* （非 Javadoc）
	 * @see java.util.LinkedHashMap#removeEldestEntry(java.util.Map.Entry)
	 */
	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// This runs after each insertion and removes at most one head entry, which is enough
		// because a put adds at most one. Example: with max 3, putting a, b, c, d evicts a. With
		// accessOrder true, the head is the least recently accessed entry, not the oldest
		// inserted.
		return maxQueueSize > 0 && size() > maxQueueSize;
	}

}
