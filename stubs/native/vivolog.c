/* Stand-in for the vendor's native log library (libvivolog): the settings preview loads it, and
   nothing calls into it. */
