/*
 * Holds a producer node with plain get and set access, plus a volatile read done through Unsafe at
 * the field's offset, which is computed once.
 */
package com.app.core;

import rx.internal.util.SuppressAnimalSniffer;

@SuppressAnimalSniffer
public abstract class ProducerNodeHolder<E> extends ProducerBase<E> {
    /**
     * The offset is looked up by the field's name, so renaming producerNode breaks this lookup.
     */
    public static final long PRODUCER_NODE_OFFSET = PlatformCheck.addressOf(ProducerNodeHolder.class, "producerNode");
    public Node<E> producerNode;

    public final Node<E> getProducerNode() {
        return this.producerNode;
    }

    public final void setProducerNode(Node<E> node) {
        this.producerNode = node;
    }

    /**
     * Unlike getProducerNode, this read has volatile semantics and so sees the latest node written
     * by another thread.
     */
    public final Node<E> getProducerNodeVolatile() {
        return (Node) PlatformCheck.unsafe.getObjectVolatile(this, PRODUCER_NODE_OFFSET);
    }
}
