/*
 * Declares an empty type with no fields, constructors or methods of its own.
 */
package com.mirovo.printer.command;

public class Response {
}
