// Stand-in for the image loading library's Transition (request.transition.Transition), by its
// obfuscated name. The stand-in animates nothing, so targets always receive null here.
package com.b.a.g.b;

public interface b_2<R> {
}
