/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.teltaren.xxt.adapter;

class NetworkImageViewAdapter$1
{
}
