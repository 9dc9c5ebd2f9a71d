<?xml version="1.0" encoding="UTF-8"?>
<!-- WordML (Word 2003 XML) a XSL-FO para FOP: cada parrafo w:p es un bloque con el texto de sus
     corridas w:r/w:t, en paginas carta. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format"
    xmlns:w="http://schemas.microsoft.com/office/word/2003/wordml">

  <xsl:template match="/">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="pagina" page-height="27.9cm" page-width="21.6cm" margin="2cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="pagina">
        <fo:flow flow-name="xsl-region-body">
          <fo:block/>
          <xsl:apply-templates select="//w:body//w:p"/>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template match="w:p">
    <fo:block font-family="Helvetica" font-size="11pt" space-after="6pt">
      <xsl:for-each select=".//w:r/w:t">
        <xsl:value-of select="."/>
      </xsl:for-each>
    </fo:block>
  </xsl:template>

</xsl:stylesheet>
