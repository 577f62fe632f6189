/*
 * Empty marker interface bounding which enums Settings accepts as keys.
 */
package oezy.settings;

public interface ConfigurationKeys
{
}
