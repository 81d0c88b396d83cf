/*
 * Plain public fields, read directly by the approval detail adapter.
 */
package com.talvalor.officeseven.beans;

/** One approver's entry of a detail's "users" list. */
public class ApprovalApplyBean {
	public String name;
	public String content;
	public String created_at;
}
