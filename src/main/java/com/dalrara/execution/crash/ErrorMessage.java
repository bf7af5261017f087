/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.dalrara.execution.crash;

public class ErrorMessage
{
}
