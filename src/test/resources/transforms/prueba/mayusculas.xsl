<?xml version="1.0" encoding="UTF-8"?>
<!-- El texto del documento en mayusculas, desde la raiz. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/">
    <MAYUSCULAS><xsl:value-of select="translate(., 'abcdefghijklmnopqrstuvwxyz', 'ABCDEFGHIJKLMNOPQRSTUVWXYZ')"/></MAYUSCULAS>
  </xsl:template>
</xsl:stylesheet>
