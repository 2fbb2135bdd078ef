// Stand-in for Fabric's Kit: the abstract base of the kits passed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
