package com.hp.tpd.system.web;

import com.hp.tpd.share.resteasy.filters.HypermediaResponseFilter;

import javax.ws.rs.ext.Provider;

/**
 * SystemResponseFilter
 * 
 * Hypermedia response filter for System
 */
@Provider
public class SystemResponseFilter extends HypermediaResponseFilter {

}
