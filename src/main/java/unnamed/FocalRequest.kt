package unnamed

/**
 * Единичный запрос на настройку фокуса
 *
 * @param point координаты фокуса
 * @param previewResolution разрешение превью, для которого была получена [point]
 */
data class FocalRequest(
        var point: CameraPoint,
        var previewResolution: PreviewResolution
)
