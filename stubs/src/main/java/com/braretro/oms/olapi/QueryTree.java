/*
 * Stand-in for the OMS query tree: each branch reads one class, its filters ANDed (operator 1 is
 * equality) and its sorts ascending in the order added.
 */
package com.braretro.oms.olapi;

import com.braretro.oms.olapi.beans.ClassVO;
import com.braretro.oms.olapi.beans.InstanceSet;
import com.braretro.oms.sql.Filter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryTree {
	private CLBrowser browser;
	private Map<Integer,Branch> branches=new HashMap<Integer,Branch>();

	private static class Branch {
		ClassVO cls;
		List<Filter> filters=new ArrayList<Filter>();
		List<String> sorts=new ArrayList<String>();
		String where="";
		String order="";
	}

	public QueryTree(CLBrowser browser){
		this.browser=browser;
	}

	public void addBranch(int n, String classname) throws QueryTreeException {
		Branch b=new Branch();
		b.cls=browser.getClass(classname);
		if (b.cls==null)
			throw new QueryTreeException("No class "+classname);
		branches.put(n, b);
	}

	public void addFilter(int n, Filter filter){
		branches.get(n).filters.add(filter);
	}

	public void addSort(int n, String property, int code){
		branches.get(n).sorts.add(property);
	}

	public void prepareStatements() throws QueryTreeException {
		for (Branch b : branches.values()){
			b.where="";
			for (Filter f : b.filters){
				if (f.getOperator()!=1)
					throw new QueryTreeException("Operator "+f.getOperator()+" not supported");
				b.where+=(b.where.isEmpty()?" WHERE ":" AND ")+b.cls.column(f.getField().getColumn())+"=?";
			}
			b.order="";
			for (String s : b.sorts)
				b.order+=(b.order.isEmpty()?" ORDER BY ":",")+b.cls.column(s);
		}
	}

	public InstanceSet getInstanceSet(int n) throws QueryTreeException {
		Branch b=branches.get(n);
		List<Object> values=new ArrayList<Object>();
		for (Filter f : b.filters)
			values.add(f.getField().getValue());
		try {
			return new InstanceSet(browser.select(b.cls, b.where, b.order, values.toArray()));
		}catch(SQLException e){
			throw new QueryTreeException(e.getMessage());
		}
	}
}
