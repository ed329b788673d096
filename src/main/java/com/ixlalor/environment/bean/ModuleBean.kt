/*
 * Groups EnvironmentBean entries under a name and alias, all nullable and mutable. equals and
 * hashCode use all three fields, so EnvironmentBean's data-class equality, including checked,
 * decides list equality.
 */
package com.ixlalor.environment.bean

class ModuleBean {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ModuleBean) return false

        if (alias != other.alias) return false
        if (environments != other.environments) return false
        if (name != other.name) return false

        return true
    }

    /**
     * Null fields hash as 0; changing a field after the bean is in a hash-based collection changes
     * its hash.
     */
    override fun hashCode(): Int {
        var result = alias?.hashCode() ?: 0
        result = 31 * result + (environments?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ModuleBean(alias=$alias, environments=$environments, name=$name)"
    }

    var alias: String? = null
    var environments: List<EnvironmentBean>? = null
    var name: String? = null
}
