/*
 * Package-private constants: a source tag and two operation type names.
 */
package com.zaldenix.module.favor.ui;

interface Constant {

    String INSERT_FROM = "basic_favor";

    String TYPE_INSERT = "insert";
    String TYPE_DELETE = "del";

}
