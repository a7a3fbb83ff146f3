package com.selritro.nopox.commons.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints

/**
 * Lays its children out left to right in rows of [columns] equal-width cells; each row is as tall
 * as its tallest child. Unlike a lazy grid it can sit inside a scrolling list.
 */
@Composable
fun VerticalGrid(modifier: Modifier = Modifier, columns: Int, content: @Composable () -> Unit) {
    Layout(content = content, modifier = modifier) { measurables, constraints ->
        val cellWidth = constraints.maxWidth / columns
        val cellConstraints = Constraints(maxWidth = cellWidth)
        val placeables = measurables.map { it.measure(cellConstraints) }
        val rowHeights = placeables.chunked(columns).map { row -> row.maxOf { it.height } }
        val height = rowHeights.sum().coerceIn(constraints.minHeight, constraints.maxHeight)
        layout(constraints.maxWidth, height) {
            var y = 0
            placeables.chunked(columns).forEachIndexed { rowIndex, row ->
                row.forEachIndexed { column, placeable ->
                    placeable.placeRelative(column * cellWidth, y)
                }
                y += rowHeights[rowIndex]
            }
        }
    }
}
