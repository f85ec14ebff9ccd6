/*
 * Stand-in for the OMS data instance: the values of one row of its class, the id being its id
 * property.
 */
package com.braretro.oms.olapi.beans;

import java.util.HashMap;
import java.util.Map;

public class DataInstance implements Instance {
	private ClassVO cls;
	private Map<String,Object> values=new HashMap<String,Object>();

	public DataInstance(ClassVO cls){
		this.cls=cls;
	}

	public ClassVO getClassVO(){
		return cls;
	}

	public long getId(){
		Object id=values.get("id");
		return id==null?0:((Number)id).longValue();
	}

	public void setId(long id){
		values.put("id", id);
	}

	public Object getValue(String property){
		return values.get(property);
	}

	public Object getValue(int index){
		return values.get(cls.getPropertyNames()[index]);
	}

	public void setValue(String property, Object value){
		values.put(property, value);
	}

	public boolean hasProperty(String property){
		return cls.hasProperty(property);
	}
}
