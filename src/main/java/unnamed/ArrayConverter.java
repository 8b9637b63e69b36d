package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Converts between Java arrays and JSON arrays, one element at a time.
 */
public final class ArrayConverter implements ValueSerializer, ValueDeserializer {
	
	@Override
	public final Object toList(Object array) {
		final List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < Array.getLength(array); i++) {
			list.add(JsonEncoding.encode(Array.get(array, i)));
		}
		return list;
	}

	@Override
	public final boolean supports(Class<?> type) {
		return type.isArray();
	}

	@Override
	public final Object toArray(Object data, Type type) {
		// The class must equal JSONArray exactly, so subclasses also give null. A non-matching type
		// yields null rather than an error.
		if (!data.getClass().equals(JSONArray.class)) {
			return null;
		}
		final JSONArray array = (JSONArray) data;
		// Only plain Class array types have a usable component type here, so generic arrays are
		// refused.
		if (type instanceof GenericArrayType) {
			throw new IllegalArgumentException("Does not support generic array!");
		}
		final Class<?> componentType = ((Class<?>)type).getComponentType();
		final int len = array.length();
		final Object returnArray = Array.newInstance(componentType, len);
		for (int i = 0; i < len; i++) {
			Array.set(returnArray, i,
					JsonDecoding.decode(array.opt(i), componentType));
		}
		return returnArray;
	}
}
