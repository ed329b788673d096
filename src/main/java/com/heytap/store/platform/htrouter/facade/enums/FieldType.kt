/*
 * Names the kinds of field value: primitives, String, Serializable, Parcelable and general
 * objects.
 */
package com.heytap.store.platform.htrouter.facade.enums

/**
 * @Description: Field type enumerations
 */
enum class FieldType{
    BOOLEAN, BYTE, SHORT, INT, LONG, CHAR, FLOAT, DOUBLE, STRING, SERIALIZABLE, PARCELABLE, OBJECT
}
