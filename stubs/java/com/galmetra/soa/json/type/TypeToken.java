// Stand-in for the maker's JSON type library (com.galmetra.soa.json): captures a generic type, e.g.
// new TypeToken<List<X>>() {}.getType(), for JsonUtil.toObject(String, Type).
package com.galmetra.soa.json.type;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken<T> {

	private final Type type;

	protected TypeToken() {
		Type superclass = getClass().getGenericSuperclass();
		if (!(superclass instanceof ParameterizedType)) {
			throw new IllegalStateException("TypeToken需要类型参数：new TypeToken<...>() {}");
		}
		type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
	}

	public Type getType() {
		return type;
	}
}
