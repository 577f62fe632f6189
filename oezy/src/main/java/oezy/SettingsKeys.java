package oezy;

import oezy.settings.ConfigurationKeys;

/**
 * Keys of oezy.conf
 */
public enum SettingsKeys implements ConfigurationKeys {
	/** the directory in which ARB is installed */
	ArbDir
}
