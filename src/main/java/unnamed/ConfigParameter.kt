package unnamed

/** A value a camera configuration selector chooses (a resolution, a flash mode, ...). */
interface ConfigParameter
