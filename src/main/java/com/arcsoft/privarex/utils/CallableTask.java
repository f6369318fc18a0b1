/*
 * Callable base class that carries a params array for subclasses.
 */
package com.arcsoft.privarex.utils;

import java.util.concurrent.Callable;

abstract class CallableTask<Params, Result> implements Callable<Result> {

    Params[] params;
}
