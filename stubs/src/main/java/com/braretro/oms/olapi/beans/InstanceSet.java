/*
 * Stand-in for the OMS instance set: the instances a query returned.
 */
package com.braretro.oms.olapi.beans;

import java.util.List;

public class InstanceSet {
	private List<Instance> instances;

	public InstanceSet(List<Instance> instances){
		this.instances=instances;
	}

	public List<Instance> getInstances(){
		return instances;
	}
}
