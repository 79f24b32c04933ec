package com.library.mode;

/**
 * Base of the models that DataPackage fills from their public fields.
 */
public class BaseMode {

}
