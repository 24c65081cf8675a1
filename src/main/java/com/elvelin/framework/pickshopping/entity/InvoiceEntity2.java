/*
 * Holds an id and a context string filled through setters; toString prints both under the
 * InvoiceEntity label.
 */
package com.elvelin.framework.pickshopping.entity;

public class InvoiceEntity2 {

	String id;
	String context;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	@Override
	public String toString() {
		return "InvoiceEntity [id=" + id + ", context=" + context + "]";
	}

}
