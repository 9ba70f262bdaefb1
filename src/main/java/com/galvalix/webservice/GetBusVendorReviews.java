/*
 * Request object serialized through XStream as a GetBusVendorReviews element with pageNo and
 * vendorId children.
 */
package com.galvalix.webservice;

import com.galvalix.common.webservice.PerlWS;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.lang.reflect.InvocationTargetException;

@XStreamAlias(value="GetBusVendorReviews")
public class GetBusVendorReviews extends PerlWS {

	/**
	 * These aliases set the XML element names used for the fields.
	 */
	@XStreamAlias(value="pageNo")
	private int pageNo;
	@XStreamAlias(value="vendorId")
	private String vendorId;
	/**
	 * The no-argument form starts at page 1 with a fixed vendor id. The other constructor takes
	 * both values from the caller.
	 */
	public GetBusVendorReviews() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
		super();
		vendorId= "4305";
		pageNo = 1;
	}
	public GetBusVendorReviews(String vendorId,int pageNo) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
		super();
		this.vendorId= vendorId;
		this.pageNo = pageNo ;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public String getVendorId() {
		return vendorId;
	}
	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}
	
}
