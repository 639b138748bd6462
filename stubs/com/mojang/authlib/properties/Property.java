/* Stand-in for authlib's Property: a signed profile property such as textures. */
package com.mojang.authlib.properties;

public record Property(String getName, String getValue, String getSignature) {
}
