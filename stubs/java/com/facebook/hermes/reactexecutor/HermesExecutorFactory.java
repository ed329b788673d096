package com.facebook.hermes.reactexecutor;

/** Stand-in for the Hermes JS engine's factory: Hermes is a native library that can't run on the JVM. */
public class HermesExecutorFactory {
}
