package unnamed

import kotlin.ranges.ClosedRange

/**
 * Исключение при некорректном выборе конфигурации
 *
 * Задумана 2 варианта использования:
 * 1. [configurationName] - имя селектора
 * 2. [klass] - класс конфигурации
 */
class ConfigurationSelectorError : ConfigurationError {


    /**
     * Used when the value must come from a set; the message lists every supported parameter.
     */
    constructor(klass: Class<out ConfigParameter>, supportedParameters: Collection<ConfigParameter>) :
            super("${klass.simpleName} configuration selector couldn't select a value. Supported parameters: $supportedParameters")


    /**
     * Used for range limits; both ends appear in the message because the range is closed.
     */
    constructor(configurationName: String, supportedRange: ClosedRange<*>) :
            super("$configurationName configuration selector couldn't select a value. Supported parameters from: ${supportedRange.start} to ${supportedRange.endInclusive}.")

}
