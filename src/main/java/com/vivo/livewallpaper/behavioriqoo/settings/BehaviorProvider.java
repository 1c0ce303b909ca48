/*
 * Exposes the shared behavior settings provider unchanged, adding and overriding nothing.
 */
package com.vivo.livewallpaper.behavioriqoo.settings;

public class BehaviorProvider extends com.vivo.livewallpaper.behavior.settings.BehaviorProvider {

}
